/*
 * Shows a title-less dialog built from R.layout.tool_six_pw. Its text field closes the dialog and
 * reports the entry once it holds six characters. The forget view closes the dialog and reports
 * that click instead.
 */
package com.k12.student.utils.PTTools;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.k12.student.R;

/**
 * 六位支付密码输入框：输满六位即关闭并回传密码
 */
public class SixInputPwDialogTool {
    /**
     * Both callbacks run on the UI thread, after the dialog has already been dismissed.
     */
    public interface SixPwInPutListener {
        /** 点击"忘记密码" */
        void pwBtnClick();

        void sixPwEnd(String pw);
    }

    public static void showSixInputPwDialog(Activity a, final SixPwInPutListener l) {
        // Nothing is shown for a null or finishing activity, and neither callback ever fires.
        if (a == null || a.isFinishing())
            return;
        final Dialog dialog = new Dialog(a);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.tool_six_pw);
        final EditText et = (EditText) dialog.findViewById(R.id.tool_pw);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check is exactly 6, so text that jumps from five characters straight to
                // seven, for example by pasting, is never reported.
                if (s.length() == 6) {
                    // Dismissed first, so the dialog is already gone by the time sixPwEnd runs.
                    dialog.dismiss();
                    l.sixPwEnd(s.toString());
                }
            }
        });
        dialog.findViewById(R.id.tool_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                l.pwBtnClick();
            }
        });
        dialog.show();
    }
}
