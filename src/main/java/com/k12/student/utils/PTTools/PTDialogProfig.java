/*
 * Manages one loading dialog per activity plus an app update prompt. showProgressDialog stores
 * each dialog in a weak map keyed by activity, and dissMissDialog looks it up there to close it. A
 * positive level makes a dialog sticky, so ordinary dismiss calls leave it up until forced or
 * until the activity ends. Showing anything first checks that the activity is still alive.
 */
package com.k12.student.utils.PTTools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.k12.student.R;

import java.util.WeakHashMap;

/**
 * 每个页面最多一个加载框
 */
public class PTDialogProfig {
    /**
     * Weak keys let a finished activity be collected even if its dialog was never dismissed.
     */
    private static final WeakHashMap<Activity, LoadingDialog> sDialogs = new WeakHashMap<>();

    private static class LoadingDialog extends Dialog {
        /** 只有强制关闭才能关掉 */
        boolean sticky;

        LoadingDialog(Activity a, String msg, boolean sticky) {
            super(a);
            this.sticky = sticky;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.tool_progress);
            ((TextView) findViewById(R.id.tool_msg)).setText(msg);
            // Sticky dialogs also ignore the back key, and touches outside never close any of
            // them.
            setCancelable(!sticky);
            setCanceledOnTouchOutside(false);
        }
    }

    private static boolean alive(Activity a) {
        // Used to skip showing on a finishing or destroyed activity, where adding a window fails.
        return a != null && !a.isFinishing() && !a.isDestroyed();
    }

    public static void showProgressDialog(Activity a) {
        showProgressDialog(a, "加载中...", 0);
    }

    /**
     * level 大于 0 时加载框只有 dissMissDialog(a, true) 才能关闭；已有加载框显示时不再重复弹出
     */
    public static void showProgressDialog(Activity a, String msg, int level) {
        if (!alive(a))
            return;
        LoadingDialog d = sDialogs.get(a);
        if (d != null && d.isShowing()) {
            // A later request with a positive level upgrades the showing dialog to sticky, and
            // level 0 never downgrades it. Its message stays unchanged.
            d.sticky |= level > 0;
            d.setCancelable(!d.sticky);
            return;
        }
        // A stored dialog that is no longer showing is replaced here.
        d = new LoadingDialog(a, msg, level > 0);
        sDialogs.put(a, d);
        d.show();
    }

    public static void dissMissDialog(Activity a) {
        dissMissDialog(a, false);
    }

    /**
     * 没有加载框时什么也不做；页面已结束时只能强制关闭的加载框也一并关闭
     */
    public static void dissMissDialog(Activity a, boolean force) {
        if (a == null)
            return;
        LoadingDialog d = sDialogs.get(a);
        // Non-forced calls skip a sticky dialog only while the activity is alive. For example,
        // level 1 followed by dissMissDialog(a) leaves it up, but the same call after finish
        // closes it.
        if (d == null || (d.sticky && !force && alive(a)))
            return;
        // Removed before dismissing, so the entry is cleared even if dismiss fails.
        sDialogs.remove(a);
        try {
            // dismiss can throw when the window is already gone; that is logged and ignored.
            d.dismiss();
        } catch (RuntimeException e) {
            PTTools.loge("dissMissDialog: " + e);
        }
    }

    /**
     * 升级提示，cancelable 为 false 时强制升级，对话框不能关闭
     */
    public static void showUpdateVersionDialog(final Activity a, final boolean cancelable, String versionDes, String version, final String versionUrl) {
        if (!alive(a))
            return;
        AlertDialog.Builder b = new AlertDialog.Builder(a).setTitle("发现新版本 v" + version)
                .setMessage(versionDes).setCancelable(cancelable).setPositiveButton("立即升级", null);
        if (cancelable)
            b.setNegativeButton("以后再说", null);
        // The listener is set after show because the buttons exist only then. It replaces the
        // default close-on-click, so a forced update keeps the dialog open.
        final AlertDialog dialog = b.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only cancelable prompts close on tap; a forced one stays up after the download
                // link opens.
                if (cancelable)
                    dialog.dismiss();
                try {
                    a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionUrl)));
                } catch (Exception e) {
                    PTTools.toast(a, "无法打开下载地址");
                }
            }
        });
    }
}
