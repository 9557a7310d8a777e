/*
 * Confirms a booking with one teacher, taken from the "data" argument, and the time string from
 * "type". The user picks a course form, 2 or 3, which switches the price shown. The pay button
 * runs httpConfirm, which posts the booking to F_PublishYyw. On success it opens
 * ConfirmPaymentFrag with the new course id and the matching price. When the payment-success
 * action comes back, handleAction finishes the whole activity.
 */
package com.k12.student.frag.subscribe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.k12.student.R;
import com.k12.student.bean.subscribe.SubscribeListBean;
import com.k12.student.bean.subscribe.TeacherBean;
import com.k12.student.common.ContantValue;
import com.k12.student.core.IAct;
import com.k12.student.core.TitleFrag;
import com.k12.student.frag.home.ConfirmPaymentFrag;
import com.k12.student.utils.ImageLoderUtil;
import com.k12.student.utils.PTTools.ObjNetData;
import com.k12.student.utils.PTTools.PTDialogProfig;
import com.k12.student.utils.PTTools.PTHttpManager;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTTools;
import com.k12.student.view.CustomEditText;
import com.k12.student.view.CustomTextView;
import com.k12lib.afast.utils.NetUtil;
import com.k12lib.afast.view.RecycleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Map;

import okhttp3.Call;

import z.frame.BaseFragment;

public class SubscribeConfirmFrag extends TitleFrag implements IAct {
	public static final int FID = 8700;
	public static final int Http_Confirm = 8701;
    public static final int Http_Pay = 8702;
	private RecycleImageView mIvPhoto;
	private CustomTextView mTvName,mTvNum,mTvMoney,mTvSubTitle,mTvTime;
	private CustomEditText mEtQuestion;
    private RadioButton mRbtn1by1,mRbtnTogether;
	private RatingBar mRbar;
	private SubscribeListBean.SubList mSub;
	private DisplayImageOptions mOptPhoto;
	private TeacherBean mTeaInfo;
    private String mDate;
    private int mCourseType = -1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRoot == null) {
			mRoot = inflater.inflate(R.layout.frg_my_sub_confirm, null);
			setTitleText("预约确认");
			initView();
			initData();
		}
		return mRoot;
	}
	
	private void initView(){
		mIvPhoto = (RecycleImageView)findViewById(R.id.mIvPhoto);
		mTvName= (CustomTextView)findViewById(R.id.mTvName);	
		mTvNum= (CustomTextView)findViewById(R.id.mTvNum);	
		mTvMoney= (CustomTextView)findViewById(R.id.mTvMoney);	
		mTvSubTitle= (CustomTextView)findViewById(R.id.mTvSubTitle);	
		mTvTime= (CustomTextView)findViewById(R.id.mTvTime);
        mEtQuestion = (CustomEditText)findViewById(R.id.mEtQuestion);
        mRbar = (RatingBar) findViewById(R.id.mRbar);
        mRbtn1by1 = (RadioButton)findViewById(R.id.mRbtn1by1);
        mRbtnTogether = (RadioButton)findViewById(R.id.mRbtnTogether);
	}

	private void initData() {
		Bundle b = getArguments();
		if (b == null) {
			return;
		}
		// Registered so handleAction receives the payment result from the ConfirmPaymentFrag
		// opened after a successful booking.
		registerLocal(ConfirmPaymentFrag.IA_Pay_Success);
		//图片的显示
		mOptPhoto = ImageLoderUtil.setImageRoundLogder(R.mipmap.bg_default_photo, app.px(200));
		mSub = (SubscribeListBean.SubList) b.getSerializable("data");
        // This string is shown in mTvTime and sent unchanged as course_time.
        mDate = b.getString("type");
		// Without a SubList the teacher stays null and nothing is shown. httpConfirm then stops at
		// its teacher check after the other checks pass.
		if (mSub != null) {
			mTeaInfo = mSub.teacher_info;
			updateUI();
		}
	}

	private void updateUI() {
		mTvTime.setText(mDate);
		if (mTeaInfo != null) {
			mTvName.setText(mTeaInfo.teacher_name);
			mTvNum.setText("编号：" + mTeaInfo.teacher_no);
			mRbar.setRating(mTeaInfo.getTeacher_stars());
			mTvSubTitle.setText(mTeaInfo.period + " | " + mTeaInfo.subject);
			mIvPhoto.init(mTeaInfo.teacher_head_img_url, mOptPhoto);
			mTvMoney.setText("￥ " + mTeaInfo.fee_scale);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.mRbtn1by1:
            case R.id.rl_1by1:
                // The two buttons are unchecked by hand in each branch. Choosing 2 shows fee_scale
                // and choosing 3 shows pk_fee_scale. The same rule picks the price passed on after
                // booking.
                mCourseType = 2;//1V1
                mRbtnTogether.setChecked(false);
                mTvMoney.setText("￥ " + mTeaInfo.fee_scale);
                break;

            case R.id.mRbtnTogether:
            case R.id.rl_together:
                mCourseType = 3;//一起学
                mRbtn1by1.setChecked(false);
                mTvMoney.setText("￥ " + mTeaInfo.pk_fee_scale);
                break;

            case R.id.mBtnPay:
                httpConfirm();
                break;
            default:
                super.onClick(v);
                break;
		}
	}

	@Override
	public void handleAction(int type, int what, Object data) {
		switch (type) {

        case ConfirmPaymentFrag.IA_Pay_Success:
            // The activity is finished rather than popping this fragment, so the whole booking
            // flow closes together.
            getActivity().finish();
            break;
		default:
			super.handleAction(type, what, data);
			break;
		}
	}

    /**
     * Checks run in order: network, question text, course form, then teacher. Only the first three
     * show a toast. A missing teacher is only logged.
     */
    public void httpConfirm() {
        if(!NetUtil.checkNet(getActivity())){
            showShortToast(getResources().getString(R.string.net_error));
            return;
        }

        if (TextUtils.isEmpty(mEtQuestion.getText().toString())) {
            showShortToast("请简介描述需要辅导的问题");
            return;
        }

        // mCourseType stays -1 until one of the two options is clicked, so this rejects a booking
        // with no form chosen.
        if(mCourseType < 2) {
            showShortToast("请选择上课形式");
            return;
        }

        if (mTeaInfo == null) {
            _log("mTeaInfo == null");
            return;
        }
        PTDialogProfig.showProgressDialog(getActivity());
        PTPostObject postObject = new PTPostObject()
                .addParams("teacher_id", mTeaInfo.teacher_id)
                .addParams("course_time", mDate)
                .addParams("course_question", mEtQuestion.getText().toString())
                .addParams("course_type", mCourseType);

        PTHttpManager.getInstance().postHttpData(ContantValue.F_PublishYyw, postObject, new ObjNetData<Object>() {
            @Override
            public void onResponse(NetModel<Object> result) {
                PTDialogProfig.dissMissDialog(getActivity());
                if (result.getErrorcode() == 0) {
                    // An error code of 0 means success. The model is then read as a Map whose
                    // "course_id" is a String.
                    Map map = (Map)result.getModel();
                    String courseID = (String) map.get("course_id");
                    _log("courseID >>> " + courseID);
                    // The price passed on is fee_scale for type 2 and pk_fee_scale for any other
                    // value, which after validation can only be 3.
                    new BaseFragment.Builder(SubscribeConfirmFrag.this,new ConfirmPaymentFrag())
                            .with(ConfirmPaymentFrag.kCourseTitle,mEtQuestion.getText().toString())
                            .with(ConfirmPaymentFrag.kCourseType,mCourseType)
                            .with(ConfirmPaymentFrag.kCourseId,courseID)
                            .with(ConfirmPaymentFrag.kCourseMoney,mCourseType == 2 ? mTeaInfo.fee_scale : mTeaInfo.pk_fee_scale)
                            .with(ConfirmPaymentFrag.kCourseType,mCourseType).show();
                } else {
                    PTTools.toast(getActivity(), result.getErrormessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The dialog is dismissed on both paths so it never stays open after the request
                // ends.
                PTDialogProfig.dissMissDialog(getActivity());
                PTTools.toast(getActivity(), "网络错误");
            }
        });
    }

}
