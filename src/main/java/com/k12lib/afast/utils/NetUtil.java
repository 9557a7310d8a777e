/*
 * Answers whether the device is online right now by asking the system connectivity service for its
 * active network on each call; no active network counts as offline.
 */
package com.k12lib.afast.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
    /** 有可用网络时为 true */
    public static boolean checkNet(Context ctx) {
        NetworkInfo n = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return n != null && n.isConnected();
    }
}
