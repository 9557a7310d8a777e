/*
 * Collects a numeric payment password in one masked field and reports it as soon as six digits are
 * present, then closes itself. The text watcher is the only way the password leaves the page. The
 * layout's own button is hidden because completion is detected from the text.
 */
package com.k12.student.pay;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.k12.student.R;
import com.k12.student.core.TitleFrag;

/**
 * 输入六位支付密码，输满后广播 9601（密码）并关闭。
 */
public class InputPayPwdFrag extends TitleFrag implements TextWatcher {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_input, null);
            setTitleText("输入支付密码");
            findViewById(R.id.mBtn).setVisibility(View.GONE);
            EditText et = (EditText) findViewById(R.id.mEt);
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            // Caps input at six characters, so the length check below is met at the sixth digit
            // and longer pasted text is cut to six.
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            et.addTextChangedListener(this);
        }
        return mRoot;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shorter input does nothing; the page stays open until the sixth digit arrives.
        if (s.length() == 6) {
            broadcast(9601, 0, s.toString());
            pop(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
