/*
 * Static helpers shared across pages: error logging under the tag "k12", short toasts, one Gson
 * instance, image-loader display options and runtime permission requests.
 */
package com.k12.student.utils.PTTools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class PTTools {
    /** 是否调试包 */
    public static boolean isDebugTest = false;
    /**
     * A single Gson instance, handed out to every getGson() caller.
     */
    private static final Gson sGson = new Gson();

    public static void loge(String msg) {
        // String.valueOf turns a null message into the text "null", so Log always receives a
        // string.
        Log.e("k12", String.valueOf(msg));
    }

    /**
     * 页面已销毁（ctx 为 null）时不提示
     */
    public static void toast(Context ctx, String msg) {
        if (ctx == null)
            return;
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isEmptyStr(String s) {
        return TextUtils.isEmpty(s);
    }

    public static Gson getGson() {
        return sGson;
    }

    /**
     * 加载中、失败和无地址时都显示 d
     */
    public static DisplayImageOptions getDisplayImageOpt(Drawable d) {
        // Images loaded with these options are cached both in memory and on disk.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(d)
                .showImageOnFail(d)
                .showImageForEmptyUri(d)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * 申请尚未授予的权限
     */
    public static void checkpermission(Activity a, String[] perms) {
        if (a == null)
            return;
        List<String> list = new ArrayList<>();
        // Only permissions not yet granted are collected, so an array that is already fully
        // granted triggers no request.
        for (String p : perms) {
            if (ActivityCompat.checkSelfPermission(a, p) != PackageManager.PERMISSION_GRANTED)
                list.add(p);
        }
        // The result returns to the activity's onRequestPermissionsResult with request code 100.
        if (list.size() > 0)
            ActivityCompat.requestPermissions(a, list.toArray(new String[0]), 100);
    }
}
