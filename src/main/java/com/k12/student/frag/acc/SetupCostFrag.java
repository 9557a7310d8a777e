/*
 * Loads two course fee values from the server, lets the user adjust each one with minus and plus
 * buttons or by typing, and submits one value at a time. On first creation, httpQuery fills the
 * labels and edit texts. The text watchers and onClick keep mDRealCost and mDSubCost in step with
 * the edit texts and mirror them into the cost labels. The confirm buttons post the current value
 * with course type 1 or 2. The two int fields are the state shared by the watchers, the click
 * handler and both requests.
 */
package com.k12.student.frag.acc;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.k12.student.R;
import com.k12.student.common.ContantValue;
import com.k12.student.core.TitleFrag;
import com.k12.student.utils.PTTools.ObjNetData;
import com.k12.student.utils.PTTools.PTDialogProfig;
import com.k12.student.utils.PTTools.PTHttpManager;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTTools;
import com.k12.student.view.CustomButton;
import com.k12.student.view.CustomEditText;
import com.k12.student.view.CustomTextView;
import com.k12lib.afast.utils.NetUtil;

import java.util.Map;

import okhttp3.Call;

public class SetupCostFrag extends TitleFrag {


    public static final int FID = 10400;
    /**
     * Request ids derived from FID, giving 10401 and 10402.
     */
    public static final int Http_Query = FID + 1;
    public static final int Http_Submit = FID + 2;

    /**
     * Starts at 1 until a successful query response replaces it.
     */
    private int mDRealCost = 1;//实时付费金额
    private int mDSubCost = 1;//预约付费金额

    private CustomTextView mTvRealtimeMoney;
    private CustomTextView mTvSubMoney;
    private CustomTextView mTvRealCost;
    private CustomTextView mTvSubCost;
    private CustomButton mBtnRealtimeConfirm;
    private CustomButton mBtnSubConfirm;

    private CustomEditText mEtRealCost;
    private CustomEditText mEtSubCost;


    /**
     * Also fires when code calls setText on mEtRealCost, so the changes made by httpQuery and
     * onClick refresh the label and button through this path too.
     */
    TextWatcher mRealCostTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String valueStr = s.toString();
            // Clearing the field returns early, so mDRealCost keeps its last value instead of
            // becoming 0.
            if (TextUtils.isEmpty(valueStr))
                return;
            try {
                // The fraction is truncated, so typing "12.7" stores 12. Text that will not parse
                // is caught below and leaves the value unchanged.
                mDRealCost = (int) Double.parseDouble(valueStr);
                updateRealitimeUI();
                updateBtn(mBtnRealtimeConfirm, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same flow as the realtime watcher, but for the subscription fee field, label and button.
     */
    TextWatcher mSubCostTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String valueStr = s.toString();
            if (TextUtils.isEmpty(valueStr))
                return;
            try {
                mDSubCost = (int) Double.parseDouble(valueStr);
                updateSubscribeUI();
                updateBtn(mBtnSubConfirm, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initialised only once. Later calls return the cached mRoot, so
        // the query is not sent again.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_acc_setupcost, null);
            setTitleText("调整课程费用");

            // initView must run first, because initData uses the buttons and edit texts it looks
            // up.
            initView();
            initData();
        }
        return mRoot;
    }

    private void initView() {
        mTvRealtimeMoney = (CustomTextView) findViewById(R.id.mTvRealtimeMoney);
        mTvSubMoney = (CustomTextView) findViewById(R.id.mTvSubMoney);
        mTvRealCost = (CustomTextView) findViewById(R.id.mTvRealCost);
        mTvSubCost = (CustomTextView) findViewById(R.id.mTvSubCost);
        mBtnRealtimeConfirm = (CustomButton) findViewById(R.id.mBtnRealtimeConfirm);
        mBtnSubConfirm = (CustomButton) findViewById(R.id.mBtnSubConfirm);

        mEtRealCost = (CustomEditText) findViewById(R.id.mEtRealCost);
        mEtSubCost = (CustomEditText) findViewById(R.id.mEtSubCost);
    }

    private void initData() {
        // The request is asynchronous and returns at once. The fields are filled later in the
        // response callback.
        httpQuery();

        updateBtn(mBtnRealtimeConfirm, 0);
        updateBtn(mBtnSubConfirm, 0);

        // The watchers are attached only after the buttons have been greyed, so that setup does
        // not trigger them.
        mEtRealCost.addTextChangedListener(mRealCostTextWatcher);
        mEtSubCost.addTextChangedListener(mSubCostTextWatcher);
    }

    private void updateRealitimeUI() {
        mTvRealCost.setText(mDRealCost + "");
    }

    private void updateSubscribeUI() {
        mTvSubCost.setText(mDSubCost + "");
    }

    /**
     * Any value other than 0 gives the yellow background and 0 gives grey. Only the look changes:
     * the text colour is the same in both cases, and clicks are not disabled.
     */
    private void updateBtn(CustomButton btn, int enable) {
        if (enable == 0) {
            btn.setTextColor(mRoot.getResources().getColor(R.color.selector_greenbtn_white));
            btn.setBackgroundResource(R.drawable.selector_gray_btn);
        } else {
            btn.setTextColor(mRoot.getResources().getColor(R.color.selector_greenbtn_white));
            btn.setBackgroundResource(R.drawable.selector_yellow_btn);
        }
    }


    public void httpQuery() {

        // With no network, a toast is shown and no request or dialog is started. When a request is
        // sent, both callbacks dismiss the progress dialog.
        if (!NetUtil.checkNet(getActivity())) {
            showShortToast(getResources().getString(R.string.net_error));
            return;
        }

        PTDialogProfig.showProgressDialog(getActivity());

        PTPostObject paramPost = new PTPostObject();

        PTHttpManager.getInstance().postHttpData(ContantValue.F_QueryCourseFeeConfig, paramPost, new ObjNetData<Object>() {
            @Override
            public void onResponse(NetModel<Object> model) {
                PTDialogProfig.dissMissDialog(getActivity());

                if (model.getErrorcode() == 0) {
                    Map<String, String> hash = (Map<String, String>) model.getModel();

                    // Integer.parseInt throws NumberFormatException if a key is missing or its
                    // value is not a whole number.
                    mDRealCost = Integer.parseInt(hash.get("jsw_fee_scale"));
                    mDSubCost = Integer.parseInt(hash.get("yyw_fee_scale"));

                    // The Money label keeps the loaded value, while setting the edit text runs the
                    // watcher, which also updates the Cost label.
                    mTvRealtimeMoney.setText(mDRealCost + "");
                    mEtRealCost.setText(mDRealCost + "");

                    mTvSubMoney.setText(mDSubCost + "");
                    mEtSubCost.setText(mDSubCost + "");

                } else {
                    PTTools.toast(getActivity(), model.getErrormessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                PTDialogProfig.dissMissDialog(getActivity());

                PTTools.toast(getActivity(), "网络错误");
            }
        });
    }

    public void httpSubmit(int type) {

        if (!NetUtil.checkNet(getActivity())) {
            showShortToast(getResources().getString(R.string.net_error));
            return;
        }

        // The chosen int goes to a string and back, so the value is unchanged: for example, 5
        // becomes "5", then 5.0, then 5.
        int fee = (int) Double.valueOf((type == 1) ? mDRealCost + "" : mDSubCost + "").doubleValue();

        PTDialogProfig.showProgressDialog(getActivity());

        // Only the selected type's fee is sent. The other value stays local until its own confirm
        // button is pressed.
        PTPostObject paramPost = new PTPostObject()
                .addParams("course_type", type)
                .addParams("fee_scale", fee);

        PTHttpManager.getInstance().postHttpData(ContantValue.F_EditCourseFeeConfig, paramPost, new ObjNetData<Object>() {
            @Override
            public void onResponse(NetModel<Object> model) {
                PTDialogProfig.dissMissDialog(getActivity());

                if (model.getErrorcode() == 0) {
                    // On success, only a toast is shown. The loaded-value labels are not
                    // refreshed.
                    showShortToast("调整费用成功");
                } else {
                    PTTools.toast(getActivity(), model.getErrormessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                PTDialogProfig.dissMissDialog(getActivity());

                PTTools.toast(getActivity(), "网络错误");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnReduce1:
                // The value is clamped at zero, so 0 goes to -1 and is reset to 0. Plus has no
                // upper limit.
                --mDRealCost;
                if (mDRealCost < 0)
                    mDRealCost = 0;

                // setText runs the watcher, which re-parses the same number and updates the cost
                // label.
                mEtRealCost.setText(mDRealCost + "");
                updateBtn(mBtnRealtimeConfirm, 1);
                break;
            case R.id.mBtnPlus1:
                ++mDRealCost;
                mEtRealCost.setText(mDRealCost + "");
                updateBtn(mBtnRealtimeConfirm, 1);
                break;

            case R.id.mBtnReduce2:
                --mDSubCost;
                if (mDSubCost < 0)
                    mDSubCost = 0;

                mEtSubCost.setText(mDSubCost + "");
                updateBtn(mBtnSubConfirm, 1);
                break;
            case R.id.mBtnPlus2:
                ++mDSubCost;
                mEtSubCost.setText(mDSubCost + "");
                updateBtn(mBtnSubConfirm, 1);
                break;
            case R.id.mBtnRealtimeConfirm:
                // Type 1 submits the realtime fee, and type 2 below submits the subscription fee.
                httpSubmit(1);
                break;
            case R.id.mBtnSubConfirm:
                httpSubmit(2);
                break;
        }
        // Every click, including ids not listed above, is passed on to TitleFrag's onClick
        // afterwards.
        super.onClick(v);
    }
}
