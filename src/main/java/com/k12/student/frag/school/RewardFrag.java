/*
 * Collects a tip amount, typed or picked from preset buttons, then opens the payment-password
 * screen on top. It listens for local action 9601 and closes itself when that arrives. A tap on
 * mFlReward also closes it without tipping.
 */
package com.k12.student.frag.school;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.k12.student.R;
import com.k12.student.core.TitleFrag;
import com.k12.student.pay.InputPayPwdFrag;

import z.frame.BaseFragment;

/**
 * 打赏：选或填金额后广播 9801，再输入支付密码（9601，LiveFrag 据此打赏），收到密码即关闭
 */
public class RewardFrag extends TitleFrag {
    private EditText mEtAmount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_reward, null);
            mEtAmount = (EditText) findViewById(R.id.mEtAmount);
            // Registered in the once-only block so the 9601 broadcast reaches handleAction.
            registerLocal(9601);
        }
        return mRoot;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mFlReward:
                pop(true);
                break;
            case R.id.mBtnReward:
                String amount = mEtAmount.getText().toString().trim();
                double d = 0;
                try {
                    // Blank or non-numeric text leaves d at 0, so "", "abc" and "-5" all get the
                    // same prompt, while "10.5" passes.
                    d = Double.parseDouble(amount);
                } catch (NumberFormatException e) {
                    // 非数字按未填处理
                }
                if (d <= 0) {
                    showShortToast("请输入打赏金额");
                    return;
                }
                // The typed string is broadcast, not the parsed number; e.g. "10.50" stays
                // "10.50".
                broadcast(9801, 0, amount);
                // Added on top of this fragment, which stays in place to receive 9601.
                new BaseFragment.Builder(this, new InputPayPwdFrag()).add();
                break;
            default:
                // A click on a direct child of mLlAmounts copies that child's text into the field;
                // such children are cast to TextView.
                if (v.getParent() == findViewById(R.id.mLlAmounts)) {
                    mEtAmount.setText(((TextView) v).getText());
                }
                break;
        }
    }

    @Override
    public void handleAction(int id, int arg, Object data) {
        if (id == 9601) {
            pop(true);
        } else {
            super.handleAction(id, arg, data);
        }
    }
}
