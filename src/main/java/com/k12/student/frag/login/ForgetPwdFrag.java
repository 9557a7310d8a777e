/*
 * Sets a new six-digit payment password after the user enters the login password. submit() checks
 * the fields in order and stops at the first failure with a toast, so one message appears at a
 * time: login password present, new password exactly six digits, confirmation equal. A passing
 * form posts login_pwd and pay_pwd and shows a progress dialog until the reply or error. The
 * screen closes only on error code 0.
 */
package com.k12.student.frag.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.k12.student.R;
import com.k12.student.common.ContantValue;
import com.k12.student.frag.BaseFm;
import com.k12.student.utils.PTTools.ObjNetData;
import com.k12.student.utils.PTTools.PTDialogProfig;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTTools;

import okhttp3.Call;

/**
 * 重设支付密码 (type 1)：验证登录密码，两次输入新的六位支付密码，成功后关闭
 */
public class ForgetPwdFrag extends BaseFm {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_forget_pwd, null);
            setTitleText("重设支付密码");
        }
        return mRoot;
    }

    @Override
    public void onClick(View view) {
        // The base click handling always runs first, for the submit button too.
        super.onClick(view);
        if (view.getId() == R.id.mBtnSubmit) {
            submit();
        }
    }

    /**
     * Trims the text, so spaces around a password are ignored.
     */
    private String input(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void submit() {
        String loginPwd = input(R.id.mEtLoginPwd);
        String payPwd = input(R.id.mEtPayPwd);
        if (TextUtils.isEmpty(loginPwd)) {
            showShortToast(R.string.inputpwd);
            return;
        }
        // Length is checked before digits; "12345" fails on length and "12a456" on digits, with
        // the same message. isDigitsOnly uses Character.isDigit, so non-ASCII digits pass too.
        if (payPwd.length() != 6 || !TextUtils.isDigitsOnly(payPwd)) {
            showShortToast("请输入六位数字支付密码");
            return;
        }
        // The confirmation is trimmed the same way before the exact comparison.
        if (!payPwd.equals(input(R.id.mEtPayPwd2))) {
            showShortToast("两次输入的支付密码不一致");
            return;
        }

        PTDialogProfig.showProgressDialog(getActivity());
        PTPostObject postObject = new PTPostObject();
        postObject.addParams("login_pwd", loginPwd).addParams("pay_pwd", payPwd);
        getHttpManager().postHttpData(ContantValue.F_SetPayPwd, postObject, new ObjNetData<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                PTDialogProfig.dissMissDialog(getActivity());
                PTTools.toast(getActivity(), "网络错误");
            }

            @Override
            public void onResponse(NetModel<Object> response) {
                PTDialogProfig.dissMissDialog(getActivity());
                if (response.getErrorcode() == 0) {
                    PTTools.toast(getActivity(), "支付密码设置成功");
                    pop(true);
                } else {
                    PTTools.toast(getActivity(), response.getErrormessage());
                }
            }
        });
    }
}
