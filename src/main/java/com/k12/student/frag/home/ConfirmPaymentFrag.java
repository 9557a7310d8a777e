/*
 * Shows a confirmation screen for paying for a course, works out the amount due after an optional
 * coupon, and sends the payment to ContantValue.F_Pay. Course title, type, price, id, an optional
 * free code and a mode flag arrive as fragment arguments, and coupon, password and free code
 * arrive later as local actions through handleAction. With the default password method, the pay
 * button opens InputPayPwdFrag, and the request is sent only when action 9601 delivers the
 * password; with the free-code method it is sent at once. After success, mode 0 broadcasts
 * IA_Pay_Success and closes, while any other mode fetches play data and opens the live player.
 */
package com.k12.student.frag.home;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import com.k12.student.R;
import com.k12.student.activity.SecondAct;
import com.k12.student.bean.UserBean;
import com.k12.student.bean.acc.CouponBean;
import com.k12.student.bean.school.XTBean;
import com.k12.student.common.ContantValue;
import com.k12.student.core.TitleFrag;
import com.k12.student.db.dao.IUser;
import com.k12.student.frag.acc.MyCouponFrag;
import com.k12.student.frag.live.LiveHorizontalFrag;
import com.k12.student.frag.live.ShareData;
import com.k12.student.frag.login.ForgetPwdFrag;
import com.k12.student.pay.InputPayPwdFrag;
import com.k12.student.utils.PTTools.ObjNetData;
import com.k12.student.utils.PTTools.PTDialogProfig;
import com.k12.student.utils.PTTools.PTHttpManager;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTTools;
import com.k12.student.view.CustomTextView;
import com.k12.student.view.PTView.PTDialogView;
import com.k12lib.afast.utils.NetUtil;

import okhttp3.Call;

import z.frame.BaseFragment;
import z.frame.ICommon;
import z.frame.JsonTree;

public class ConfirmPaymentFrag extends TitleFrag{
    
    /**
     * Base id for this screen; the ids below are offsets from it, so IA_Pay_Success is 8101 and
     * IA_PayDown_Success is 8102.
     */
    public static final int FID = 8100 ;
    
    private static final int Http_Pay = FID + 1 ;
    
    public static final int IA_Pay_Success = FID + 1 ;
    public static final int IA_PayDown_Success = FID + 2 ;
    
    /**
     * Values held in mPayType: PAY_TYPE_PWD sends a password with the request, and PAY_TYPE_CODE
     * sends mFreeCode instead.
     */
    public static final int PAY_TYPE_PWD = 0 ;
    
    public static final int PAY_TYPE_CODE = 1 ;
    
    /**
     * Course type codes passed under kCourseType; of these, only TYPE_MIRCLASS changes this
     * screen, by showing the free-code option.
     */
    public static int TYPE_1V1CLASS = 2 ;
    public static int TYPE_FIGHTCLASS = 3 ;
    public static int TYPE_MIRCLASS = 4 ;
    public static int TYPE_XTCLASS = 5 ;
    
    private String mCourseTitle ;
    private int mCourseType ;
    private double mCourseMoney ;
    private String mCourseId ;
    private String mPassword ;
    /**
     * Starts from the kFreeCode argument and is replaced whenever action 11601 delivers a code.
     */
    private String mFreeCode = null;
    /**
     * Set only by action 7502; while null, no coupon_id is sent and the full price is shown as
     * due.
     */
    private CouponBean mCouponBean ;
    /**
     * Read from the "type" argument: 0 is the plain payment flow, and any other value is the
     * pay-per-play flow that opens the player after paying.
     */
    private int mType = 0 ;
    /**
     * Passed on unchanged as "playType" to LiveHorizontalFrag after a pay-per-play purchase.
     */
    private int mPlayType ;
    
    /**
     * Argument keys that callers such as FightCourseListFrag fill through
     * BaseFragment.Builder.with.
     */
    public static String kCourseTitle = "title" ;
    public static String kCourseType = "courseType" ;
    public static String kCourseMoney = "money" ;
    public static String kCourseId = "courseId" ;
    /**
     * 免费码
     */
    public static String kFreeCode = "freeCode" ;
    
    /**
     * 支付类型
     */
    private int mPayType = PAY_TYPE_PWD ;
    
    private CustomTextView mTvTitle ;
    private CustomTextView mTvMoney ;
    private CustomTextView mTvCoupon ;
    private CustomTextView mTvPendingPayment ;
    private CustomTextView mTvCost ;
    private CustomTextView mTvTitleHide ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept, so a recreated view returns the same tree and the views and
        // arguments are not set up again.
        if(mRoot==null){
            mRoot = inflater.inflate(R.layout.frg_home_confirmpayment, null) ;
            initView() ;
            initData() ;
        }
        return mRoot ;
    }

    private void initView() {
        mTvTitle = (CustomTextView) findViewById(R.id.mTvTitle) ;
        mTvPendingPayment = (CustomTextView) findViewById(R.id.mTvPendingPayment) ;
        mTvCoupon = (CustomTextView) findViewById(R.id.mTvCoupon) ;
        mTvMoney = (CustomTextView) findViewById(R.id.mTvMoney) ;
        mTvCost = (CustomTextView) findViewById(R.id.mTvCost) ;
        mTvTitleHide = (CustomTextView) findViewById(R.id.mTvTitleHide) ;
        mRbtnWallet = (RadioButton) findViewById(R.id.mRbtnWallet) ;
        mRbtnCode = (RadioButton) findViewById(R.id.mRbtnCode) ;
    }
    
    private void initData(){
        Bundle bundle = getArguments() ;
        // Without arguments nothing is registered and updateUI never runs, so the labels stay as
        // inflated and handleAction gets none of the three local actions.
        if(bundle==null){
            return ;
        }
        
        // Local actions handled in handleAction: 7502 brings a coupon, 9601 brings a password and
        // triggers payment, and 11601 brings a free code.
        registerLocal(7502);
        registerLocal(9601);
        registerLocal(11601);
        
        mCourseTitle = bundle.getString(kCourseTitle) ;
        // A missing course type becomes -1, which httpPay rejects before sending anything.
        mCourseType = bundle.getInt(kCourseType, -1) ;
        mCourseMoney = bundle.getDouble(kCourseMoney, 0) ;
        mCourseId = bundle.getString(kCourseId) ;
        mFreeCode = bundle.getString(kFreeCode) ;
        mType = bundle.getInt("type",0) ;
        mPlayType = bundle.getInt("playType",0) ;
        updateUI() ;
    }
    /**
     * Runs again after each coupon arrives through action 7502, so every label is rewritten from
     * the current fields.
     */
    private void updateUI(){
        
        setTitleText(mType==0?"确认支付":"付费播放") ;
        if(mType==0){
            mTvTitleHide.setText("辅导课题") ;
            ICommon.Util.setVisible(mRoot, R.id.mRlCost, View.GONE) ;
        }else{
            mTvTitleHide.setText("课堂名称") ;
            ICommon.Util.setVisible(mRoot, R.id.mRlCost, View.VISIBLE) ;
            // In pay-per-play mode the price is also shown as the cost of each play.
            mTvCost.setText(mCourseMoney+" K豆/次") ;
        }
        UserBean userBean = IUser.Dao.getUser() ;
        mTvTitle.setText(mCourseTitle);
        // The balance comes from the locally stored user and is shown with one decimal; for
        // example, 12.345 becomes 12.3.
        mTvMoney.setText("余额: " + String.format("%1$.1f", userBean.balance));
        
        // The amount due starts at the full price, and the coupon reduces it: type 1 subtracts
        // coupon_amount, type 2 scales the price by coupon_amount/10, and type 3 makes it free.
        // For a price of 50, type 2 with amount 8 gives 50*8/10 = 40, and any other type leaves
        // 50.
        double coupon = mCourseMoney ;
        if(mCouponBean!=null){
            mTvCoupon.setText(mCouponBean.coupon_content);
            int couType = Integer.parseInt(mCouponBean.coupon_type) ;
            
            switch(couType){
            case 1:
                coupon-=mCouponBean.coupon_amount ;
                break ;
            case 2:
                coupon =  coupon * (mCouponBean.coupon_amount) / 10 ;
                break ;
            case 3:
                coupon = 0 ;
                break ;
            }
            // A fixed-amount coupon larger than the price would go below zero (for example, 30 -
            // 50 = -20), so the result is floored at 0.
            if(coupon<0){
                coupon=0 ;
            }
            mTvPendingPayment.setText(coupon+"K豆") ;
        }else{
            mTvCoupon.setText("无可用");
            mTvPendingPayment.setText(coupon+"K豆");
        }
        // The free-code row and its radio buttons are shown and wired only for TYPE_MIRCLASS;
        // other course types stay on the password method.
        if(mCourseType == TYPE_MIRCLASS){
            ICommon.Util.setVisible(mRoot, R.id.ll_line, View.VISIBLE);
            ICommon.Util.setVisible(mRoot, R.id.rl_freecode, View.VISIBLE);
            mRbtnWallet.setOnClickListener(this);
            mRbtnCode.setOnClickListener(this);
        }
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        // Opens the coupon list for this course type; handleAction applies a coupon when action
        // 7502 arrives.
        case R.id.mRlCoupon:
            new BaseFragment.Builder(this, new MyCouponFrag())
                    .with("type", mCourseType)    
                    .add() ;
            break ;
        case R.id.mBtnPay:
            // Password payment takes two steps: this only opens the password entry, and the
            // request goes out when action 9601 supplies mPassword.
            if(mPayType==PAY_TYPE_PWD){
                new BaseFragment.Builder(this, new InputPayPwdFrag())
                    .add() ;
            }else{
                httpPay() ;
            }
            break ;
        case R.id.mRbtnWallet:
        case R.id.rl_wallet:
            setRadioButton(PAY_TYPE_PWD);
            break;
        case R.id.mRbtnCode:
        case R.id.rl_freecode:
            setRadioButton(PAY_TYPE_CODE);
            // Choosing the free-code method also opens FreeCodeFrag; the code itself is taken from
            // action 11601.
            new BaseFragment.Builder(this, new FreeCodeFrag())
            .show() ;
            break;
        default:super.onClick(v);
        }
    }
    
    private RadioButton mRbtnWallet;
    private RadioButton mRbtnCode;

    /**
     * Keeps mPayType and the two radio buttons in step, with exactly one button checked.
     */
    private void setRadioButton(int payType){
        if (payType == PAY_TYPE_PWD) {
            mPayType = PAY_TYPE_PWD;
            mRbtnWallet.setChecked(true);
            mRbtnCode.setChecked(false);
        } else {
            mPayType = PAY_TYPE_CODE;
            mRbtnWallet.setChecked(false);
            mRbtnCode.setChecked(true);
        }
    }
    
    /**
     * Checks the network, course type and course id, then the password or free code for the chosen
     * method, in that order. It stops with a toast at the first failure, before any progress
     * dialog is shown.
     */
    public void httpPay(){
        if (!NetUtil.checkNet(getActivity())) {
            showShortToast(getResources().getString(R.string.net_error));
            return;
        }
        
        if(mCourseType<0){
            showShortToast("课程类型不能为空");
            return ;
        }
        if(TextUtils.isEmpty(mCourseId)){
            showShortToast("课程ID不能为空");
            return ;
        }
        if(mPayType == PAY_TYPE_PWD){
            if(TextUtils.isEmpty(mPassword)){
                showShortToast("密码不能为空");
                return ;
            }           
        }
        if(mPayType == PAY_TYPE_CODE){
            if(TextUtils.isEmpty(mFreeCode)){
                showShortToast("免费码不能为空");
                return;
            }
        }
        PTDialogProfig.showProgressDialog(getActivity());
        PTPostObject obj = new PTPostObject().addParams("course_type", mCourseType).addParams("course_id", mCourseId).addParams("is_xt_play", "yes") ;
        if(mPayType == PAY_TYPE_PWD){
            obj.addParams("password", mPassword) ;            
        }
        if(mPayType == PAY_TYPE_CODE){
            obj.addParams("free_code", mFreeCode);
        }
        // coupon_id is added only when a coupon has been chosen; without one, the request carries
        // no coupon field.
        if(mCouponBean!=null){
         obj.addParams("coupon_id", mCouponBean.coupon_id) ;
        }
        
        PTHttpManager.getInstance().postHttpData(ContantValue.F_Pay, obj, new ObjNetData<Object>(){
            @Override
            public void onResponse(NetModel<Object> response) {
                PTDialogProfig.dissMissDialog(getActivity());
                if(response.getErrorcode()==0){
                    showShortToast("支付成功") ;
                    // The activity is held in act and used to launch the player from the nested
                    // callback.
                    final Activity act = getActivity() ;
                    // Mode 0 ends here: listeners registered for IA_Pay_Success, such as
                    // FightCourseListFrag, reload, and this screen is popped.
                    if(mType==0){
                        broadcast(IA_Pay_Success, 0, null) ;
                        pop(true) ;
                    }else{
                        // In pay-per-play mode, a second request to F_PlayXt fetches play data for
                        // the same course, with its own progress dialog.
                        PTPostObject postObject = new PTPostObject() ;
                        postObject.addParams("course_id", mCourseId) ;
                        PTDialogProfig.showProgressDialog(getActivity());
                        PTHttpManager.getInstance().postHttpData(
                                ContantValue.F_PlayXt, postObject, new ObjNetData<XTBean>() {
									
									@Override
									public void onResponse(NetModel<XTBean> response) {
										PTDialogProfig.dissMissDialog(getActivity());
				                        if (response.getErrorcode() == 0) {
				                            XTBean xtBean = response.getModel();
				                            if (xtBean != null) {
				                                // The returned info is stamped with this screen's
				                                // course id and type before it is serialized to JSON
				                                // for LiveHorizontalFrag.
				                                xtBean.xt_info.course_id = mCourseId;
				                                xtBean.xt_info.course_type = mCourseType;
				                                new BaseFragment.Builder(act, SecondAct.class, LiveHorizontalFrag.FID)
				                                .with("data", JsonTree.toJSONString(xtBean)).with("type", 1)
				                                .with("classType", ShareData.ClassType_School).with("playType", mPlayType).show();                             
				                            }
				                        } else {
				                            PTTools.toast(getActivity(), response.getErrormessage());
				                        }
				                    }
				                    @Override
				                    public void onError(Call call, Exception e, int id) {
				                    	PTDialogProfig.dissMissDialog(getActivity());
				                        PTTools.toast(getActivity(), "网络错误");
				                    }
                        });
                    }
                }else {
                	PTTools.toast(getActivity(), response.getErrormessage());
					// For the wrong-password code, a non-cancelable dialog offers two choices:
					// enter the password again, which reopens InputPayPwdFrag, or reset it through
					// ForgetPwdFrag.
					if(response.getErrorcode() == 3008) {//支付密码错误
						final PTDialogView dialog = new PTDialogView(getActivity());
						dialog.setCancelable(false);
						View inflate = getActivity().getLayoutInflater().inflate(R.layout.pay_pw_error_alert, null);
						
						Button goBackEdit = (Button)inflate.findViewById(R.id.goBackEdit);
						Button goCheckBtn = (Button)inflate.findViewById(R.id.goCheckBtn);
						goBackEdit.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								new BaseFragment.Builder(ConfirmPaymentFrag.this, new InputPayPwdFrag())
				                .add() ;
							}
						});
						goCheckBtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								new BaseFragment.Builder(ConfirmPaymentFrag.this, new ForgetPwdFrag()).with("type", 1)
						        .show() ;
							}
						});
                    	dialog.showDialog(inflate);
                    }
				}
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure dismisses the dialog and shows a generic network error; no
                // fields change, so pressing pay again resends the same values.
                PTDialogProfig.dissMissDialog(getActivity());
                PTTools.toast(getActivity(), "网络错误");
            }
        });
    }
    
    @Override
    public void handleAction(int which, int what, Object obj) {
        switch(which){
        // 11601 only stores the free code; payment waits for the pay button.
        case 11601:
            _log("免费码 >>> "+obj );
            mFreeCode = (String) obj;
            break;
        // 9601 stores the password and pays at once, which completes the two-step flow started by
        // the pay button.
        case 9601:
            mPassword = (String) obj ;
            httpPay() ;
            break ;
        // A null coupon is ignored, keeping any coupon already chosen.
        case 7502:
            if(obj==null){
                return ;
            }
            mCouponBean = (CouponBean) obj ;
            updateUI() ;
            break ;
        default : super.handleAction(which, what, obj);
        }
    }
}
