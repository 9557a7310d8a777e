// Stand-in for the WeChat open SDK's pay call (IWXAPI.sendReq, answered later through IWXAPIEventHandler.onResp):
// no WeChat app is reached, so a well-formed order is always answered unpaid (errCode -2) on the main thread.
package com.tencent.mm.opensdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXPayApi {
    public interface RespHandler {
        void onResp(int errCode, String errStr);
    }

    public static boolean sendReq(PayReq req, final RespHandler handler) {
        if (!req.checkArgs()) return false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onResp(-2, "未支付");
            }
        });
        return true;
    }
}
