/*
 * A Dialog using the NormalDialog style that sets a given view as its content and shows it in one
 * call.
 */
package com.k12.student.view.PTView;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.k12.student.R;

public class PTDialogView extends Dialog {
    public PTDialogView(Context context) {
        super(context, R.style.NormalDialog);
    }

    public void showDialog(View content) {
        // Calling showDialog again replaces the previous content view.
        setContentView(content);
        show();
    }
}
