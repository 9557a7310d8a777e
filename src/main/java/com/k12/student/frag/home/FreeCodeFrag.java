/*
 * Reads the trimmed text when the button is tapped, broadcasts it and closes the screen. No local
 * check is made, so an empty code is broadcast as well.
 */
package com.k12.student.frag.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.k12.student.R;
import com.k12.student.core.TitleFrag;

/**
 * 输入免费码，确定后广播 11601（免费码）并关闭；支付时由服务器校验。
 */
public class FreeCodeFrag extends TitleFrag {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_input, null);
            setTitleText("免费码");
            // The button is the only view wired here; every other click falls through to
            // TitleFrag.
            findViewById(R.id.mBtn).setOnClickListener(this);
        }
        return mRoot;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mBtn) {
            broadcast(11601, 0, ((EditText) findViewById(R.id.mEt)).getText().toString().trim());
            pop(true);
        } else {
            super.onClick(v);
        }
    }
}
