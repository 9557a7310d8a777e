// Stand-in for Umeng share's PlatformConfig (com.umeng.umsdk:share-core): no platform is reached, so the keys are not needed.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
