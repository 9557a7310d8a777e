/*
 * Stateless receiver that turns each connectivity broadcast into a "network_changed" NotifyCenter
 * event; MainProcInfo registers it for CONNECTIVITY_ACTION. pauseMusic is a separate static
 * helper.
 */
package com.k12.student.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.k12lib.afast.utils.NetUtil;

import z.ext.frame.NotifyCenter;

/**
 * 网络变化时发出 "network_changed"，数据 int[]{网络类型(无网络 -1), 有网络 1 / 无网络 0}
 */
public class ListenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo n = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // On Wi-Fi n.getType() is TYPE_WIFI, so the first element is 1. The second element comes
        // from NetUtil.checkNet, a separate check from the active-network lookup.
        NotifyCenter.send("network_changed", new int[]{n == null ? -1 : n.getType(), NetUtil.checkNet(context) ? 1 : 0});
    }

    /** 申请 stream 的临时音频焦点，让其他应用暂停播放 */
    public static void pauseMusic(Context ctx, int stream) {
        ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null, stream, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }
}
