// Stand-in for the WeChat open SDK's PayReq: the signed order handed to WeChat pay.
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;

    public boolean checkArgs() {
        for (String s : new String[]{appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign})
            if (s == null || s.length() == 0) return false;
        return true;
    }
}
