// Stand-in for Umeng push's PushAgent (com.umeng.umsdk:push): no push server is reached; register answers
// at once with a device token made on this device and kept across runs.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private static PushAgent sAgent;
    private final Context mCtx;

    private PushAgent(Context ctx) {
        mCtx = ctx.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context ctx) {
        if (sAgent == null) sAgent = new PushAgent(ctx);
        return sAgent;
    }

    public void setResourcePackageName(String name) {
    }

    public void setNotificationPlaySound(int mode) {
    }

    public <U extends UmengMessageService> void setPushIntentServiceClass(Class<U> cls) {
    }

    public void register(IUmengRegisterCallback callback) {
        SharedPreferences sp = mCtx.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        callback.onSuccess(token);
    }
}
