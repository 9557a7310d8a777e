/*
 * Static helpers: an insufficient-balance alert, and subject-name lookup delegated to CourseUtil.
 */
package com.k12.student.utils;

import android.app.Activity;
import android.app.AlertDialog;

public class PublicTool {
    /**
     * 余额不足，提示充值
     */
    public static void showNOEnoughtMoneyAler(Activity a) {
        if (a == null || a.isFinishing())
            return;
        // The only button just closes the alert; no other page is opened.
        new AlertDialog.Builder(a).setTitle("余额不足").setMessage("您的K豆余额不足，请先充值")
                .setPositiveButton("知道了", null).show();
    }

    public static String getUserSubject(int subject) {
        return CourseUtil.getSubject(subject);
    }
}
