/*
 * Registers one ListenReceiver for CONNECTIVITY_ACTION on the given context and unregisters it
 * later. init must run before uninit, because uninit uses the context that init saved.
 */
package com.k12.student.core;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * 主进程启动时的准备：网络监听
 */
public class MainProcInfo {
    private Context mApp;
    private final ListenReceiver mNet = new ListenReceiver();

    public void init(Context app) {
        mApp = app;
        app.registerReceiver(mNet, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void uninit() {
        mApp.unregisterReceiver(mNet);
    }
}
