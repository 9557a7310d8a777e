/*
 * Shows a finished course's settlement from the "data" argument and recomputes the amount due when
 * a coupon comes back. The coupon row opens MyCouponFrag, and a CouponBean arriving with local
 * action 7502 is applied here. The evaluation button opens AddEvaluateFrag, and action 9003 closes
 * this screen with pop(true). Both actions reach handleAction only because initData registers
 * them, and it does so only when arguments are present.
 */
package com.k12.student.frag.subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.k12.student.R;
import com.k12.student.bean.acc.CouponBean;
import com.k12.student.bean.subscribe.CourseFinishBean;
import com.k12.student.core.IAct;
import com.k12.student.core.TitleFrag;
import com.k12.student.frag.acc.MyCouponFrag;
import com.k12.student.frag.home.AddEvaluateFrag;
import com.k12.student.view.CustomTextView;

import z.frame.BaseFragment;

public class SettlementFrag extends TitleFrag implements IAct {
	public static final int FID = 10800;
	private CustomTextView mTvTime,mTvCost,mTvTotalCost,mTvDiscount,mTvActualCost;
	private CourseFinishBean mBean;
	private CouponBean mCouponBean;
    private int mCourseType;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is inflated and initialised once, so a recreated view returns the same root
		// without registering the actions again.
		if (mRoot == null) {
			mRoot = inflater.inflate(R.layout.frg_sub_settlement, null);
			setTitleText("费用结算");
			initView();
			initData();
		}
		return mRoot;
	}
	
	private void initView(){
		mTvTime= (CustomTextView)findViewById(R.id.mTvTime);	
		mTvCost= (CustomTextView)findViewById(R.id.mTvCost);	
		mTvTotalCost= (CustomTextView)findViewById(R.id.mTvTotalCost);	
		mTvDiscount= (CustomTextView)findViewById(R.id.mTvDiscount);	
		mTvActualCost= (CustomTextView)findViewById(R.id.mTvActualCost);
	}

	private void initData() {
		Bundle b = getArguments();
		// Without arguments no action is registered and every field stays empty.
		if (b == null) {
			return;
		}
		// 7502: coupon selected, 9003: evaluation finished
		registerLocal(7502);
		registerLocal(9003);

		mBean = (CourseFinishBean) b.getSerializable("data");
        mCourseType = b.getInt("classType",-1);
		updateUI();
	}

	private void updateUI() {
        if (mBean == null) {
            return;
        }
        mTvTime.setText(mBean.time);
        mTvCost.setText(mBean.fee_scale);
        mTvTotalCost.setText(mBean.amount + "");

        // The total starts from the course amount and drops by the coupon value when one is set.
        // Amount 100 with a coupon of 20 shows 80.0, because the double becomes text with a
        // decimal part. Without a coupon the discount view is not touched.
        double allCost = mBean.amount;
        if (mCouponBean != null) {
            //使用优惠券了
            mTvDiscount.setText("-" + mCouponBean.coupon_amount);
            allCost -= mCouponBean.coupon_amount;
        }
        mTvActualCost.setText(allCost + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mRlCoupon: {
				// Passes the course type on to the coupon list. It is -1 when the "classType" argument
				// was absent.
				new BaseFragment.Builder(this, new MyCouponFrag()).with("type",mCourseType).show();
			}
			break;

			case R.id.mBtnAddEva: {
				if (mBean == null) {
					_log("mBean == null");
					return;
				}
				new BaseFragment.Builder(this, new AddEvaluateFrag())
						.with(AddEvaluateFrag.kTeacherId, mBean.teacherId)
						.with(AddEvaluateFrag.kCourseId, mBean.courseId)
						.with("classType", mBean.courseType).show();
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void handleAction(int type, int what, Object data) {
		switch (type) {
		case 7502:
			// A null payload keeps the previous coupon and the totals already shown.
			if(data == null)
				return;
			mCouponBean = (CouponBean) data;
			updateUI();
			break;

		case 9003:
			_log("评价完成,关闭SettlementFrag");
			pop(true);
			break;
		default:
			super.handleAction(type, what, data);
			break;
		}
	}
}
