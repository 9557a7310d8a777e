/*
 * Binds an input field to a clear button: the button is visible only while the field has text, and
 * tapping it empties the field. init must run before any event arrives, since both views are null
 * until then.
 */
package com.k12.student.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框与其清除按钮：有内容时显示按钮，点击清空
 */
public class EditListener implements TextWatcher, View.OnClickListener {
    private EditText mEt;
    private View mClear;

    public void init(View root, int editTextId, int clearIconId) {
        mEt = (EditText) root.findViewById(editTextId);
        mClear = root.findViewById(clearIconId);
        mEt.addTextChangedListener(this);
        mClear.setOnClickListener(this);
        // Syncs the button with any text already in the field, so a prefilled field shows it at
        // once.
        afterTextChanged(mEt.getText());
    }

    @Override
    public void onClick(View v) {
        // Setting empty text fires afterTextChanged, which hides the button.
        mEt.setText("");
    }

    @Override
    public void afterTextChanged(Editable s) {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift as
        // text comes and goes.
        mClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
