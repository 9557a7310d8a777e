/*
 * Checks a payment JSON string from the server and hands it to the WeChat pay SDK, reporting
 * progress and the outcome through one static callback. A caller first registers the callback with
 * setPayResultCallback, then calls pay. onPayStart fires first and onSdkPayStart just before the
 * request is sent. onPayResult carries the SDK's code, or -1 when the order is rejected locally.
 */
package com.k12.student.pay;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXPayApi;

/**
 * 把订单交给微信支付，结果经 onPayResultCallback 回传（0 成功，-1 失败，-2 取消）
 */
public class PayController {
    private static PayController sInstance;
    /**
     * Read once at the start of each pay call, so replacing it mid-payment does not redirect that
     * payment's results.
     */
    private static onPayResultCallback sCallback;

    public interface onPayResultCallback {
        void onPayResult(int code, String message, String out_trade_no);

        /** 订单交给支付 SDK 时 */
        void onSdkPayStart(String payInfo);

        /** 发起支付时 */
        void onPayStart(String payInfo);
    }

    /**
     * The activity argument is not used; the call only creates the singleton if it is absent.
     */
    public static void init(Activity activity) {
        if (sInstance == null)
            sInstance = new PayController();
    }

    public static void setPayResultCallback(onPayResultCallback callback) {
        sCallback = callback;
    }

    public static PayController getInstance() {
        init(null);
        return sInstance;
    }

    /**
     * data 为服务器下发的微信支付参数 JSON：appid、partnerid、prepayid、package、noncestr、timestamp、sign，可带 out_trade_no
     */
    public void pay(Activity activity, String data, String channel) {
        // With no callback registered, nothing happens, not even onPayStart.
        final onPayResultCallback cb = sCallback;
        if (cb == null)
            return;
        cb.onPayStart(data);
        JSONObject o = null;
        try {
            o = JSON.parseObject(data);
        } catch (Exception e) {
            // 订单格式有误，按支付失败处理
        }
        // The trade number is read before the channel check, so failure reports still carry it
        // whenever the JSON parsed.
        final String tradeNo = o == null ? null : o.getString("out_trade_no");
        // Only the "weixin" channel is handled. Unparseable data or any other channel reports -1
        // without touching the SDK.
        if (o == null || !"weixin".equals(channel)) {
            cb.onPayResult(-1, "订单信息有误", tradeNo);
            return;
        }
        PayReq req = new PayReq();
        req.appId = o.getString("appid");
        req.partnerId = o.getString("partnerid");
        req.prepayId = o.getString("prepayid");
        req.packageValue = o.getString("package");
        req.nonceStr = o.getString("noncestr");
        req.timeStamp = o.getString("timestamp");
        req.sign = o.getString("sign");
        cb.onSdkPayStart(data);
        // A false return means the request was not dispatched, so -1 is reported at once instead
        // of waiting for the handler.
        if (!WXPayApi.sendReq(req, new WXPayApi.RespHandler() {
            @Override
            public void onResp(int errCode, String errStr) {
                cb.onPayResult(errCode, errStr, tradeNo);
            }
        }))
            cb.onPayResult(-1, "订单信息有误", tradeNo);
    }
}
