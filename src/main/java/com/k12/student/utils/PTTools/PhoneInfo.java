/*
 * Reads facts about the running app and the screen from a Context or Activity.
 */
package com.k12.student.utils.PTTools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PhoneInfo {
    public static boolean isApkDebugable(Context ctx) {
        // True when the installed package is debuggable; this is read from the application flags,
        // independent of PTTools.isDebugTest.
        return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static PackageInfo getPackageData(Context ctx) {
        try {
            // Looks up this app's own package with no extra flags. NameNotFoundException is
            // rethrown as an unchecked IllegalStateException, so callers need no try block.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 屏幕宽度，像素 */
    public static int getPhoneWidth(Activity a) {
        return a.getResources().getDisplayMetrics().widthPixels;
    }

    /** 屏幕高度，像素 */
    public static int getPhoneHeight(Activity a) {
        return a.getResources().getDisplayMetrics().heightPixels;
    }
}
