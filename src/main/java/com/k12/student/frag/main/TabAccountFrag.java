/*
 * Shows the signed-in user's account tab, with name, invite code, avatar and balance, and sends
 * taps on its rows to other screens. The view is inflated once and then reused. The first draw
 * uses the user kept in local storage. After that, every onResume, every refresh tap and several
 * registered local actions request the profile from the server again. A successful reply replaces
 * mUserBean, keeps the stored token when the reply has none, saves the user back to storage and
 * redraws through updateUI.
 */
package com.k12.student.frag.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.k12.student.R;
import com.k12.student.activity.PTSecondAct;
import com.k12.student.activity.SecondAct;
import com.k12.student.bean.UserBean;
import com.k12.student.common.ContantValue;
import com.k12.student.common.GlobaleParms;
import com.k12.student.core.IAct;
import com.k12.student.core.TitleFrag;
import com.k12.student.db.dao.IUser;
import com.k12.student.frag.acc.FillUserInforFrag;
import com.k12.student.frag.acc.MyCouponFrag;
import com.k12.student.frag.acc.MyCourseFrag;
import com.k12.student.frag.acc.MySchoolFrag;
import com.k12.student.frag.h5frag.JsCallTool;
import com.k12.student.frag.home.ConfirmPaymentFrag;
import com.k12.student.utils.ImageLoderUtil;
import com.k12.student.utils.PTTools.ObjNetData;
import com.k12.student.utils.PTTools.PTHttpManager;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTTools;
import com.k12.student.utils.StringFormatUtil;
import com.k12.student.view.PopView;
import com.k12lib.afast.utils.NetUtil;
import com.k12lib.afast.view.RecycleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import okhttp3.Call;

import z.frame.BaseFragment;
import z.frame.DelayAction;
import z.frame.ICommon;

public class TabAccountFrag extends TitleFrag implements IAct, ICommon {
    public static final int FID = 6100;
    /**
     * Local action id that makes this tab request the profile again when broadcast; it is
     * registered in initData.
     */
    public static final int IA_MyInfo = 6102;
    public static final int Http_GetInfo = 6101;
    public static final String EvtID = "设置";
    /**
     * Guards against double taps: onClick ignores a click while mDelayAct.invalid() returns true,
     * so a quick second tap does not start the same screen twice.
     */
    private DelayAction mDelayAct = new DelayAction();
    private PopupWindow mPop;
    private TextView mTvName;
    private TextView mTvNum;
    private TextView mTvMoney;
    private RecycleImageView mIvPhoto;
    private DisplayImageOptions mOptions;
    /**
     * Last known user. It is null until storage holds one or a request succeeds; while it is null,
     * updateUI only hides the coupon row.
     */
    private UserBean mUserBean;

    private TextView walletSubLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and listeners are set up only on the first call. When the view is asked for again,
        // the same root comes back without registering the local actions a second time.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_tab_account, null);
            initView();
            initData();
        }
        return mRoot;
    }

    private void initView() {
        Util.setText(mRoot, R.id.tv_title, "我");
        mIvPhoto = (RecycleImageView) findViewById(R.id.mIvPhoto);
        mTvName = (TextView) findViewById(R.id.mTvName);
        mTvNum = (TextView) findViewById(R.id.mTvNum);
        mTvMoney = (TextView) findViewById(R.id.mTvMoney);
        walletSubLabel = (TextView) findViewById(R.id.walletSubLabel);
        walletSubLabel.setVisibility(View.VISIBLE);
        findViewById(R.id.mTvShare).setVisibility(View.VISIBLE);
    }

    private void initData() {
        // Subscribes to the local action ids that handleAction reacts to.
        registerLocal(ConfirmPaymentFrag.IA_Pay_Success);
        registerLocal(5201);
        registerLocal(7103);
        registerLocal(IA_MyInfo);
        // Seeds the screen from local storage so it can draw before any network reply arrives.
        mUserBean = IUser.Dao.getUser();

        // Round avatar display options, with the default photo as placeholder.
        mOptions = ImageLoderUtil.setImageRoundLogder(R.mipmap.ic_my_photo, 300);
        mPop = PopView.initPop(this);


        Util.setOnClick(mRoot, R.id.ll_photo, this);
        Util.setOnClick(mRoot, R.id.mRlInfo, this);
        Util.setOnClick(mRoot, R.id.mTvCourse, this);
        Util.setOnClick(mRoot, R.id.mTvCollect, this);
        Util.setOnClick(mRoot, R.id.mTvCoupon, this);
        Util.setOnClick(mRoot, R.id.mTvWallet, this);
        Util.setOnClick(mRoot, R.id.mTvSetting, this);
        Util.setOnClick(mRoot, R.id.mTvXT, this);
        Util.setOnClick(mRoot, R.id.mTvShare, this);
        Util.setOnClick(mRoot, R.id.kefuBtn, this);

        // Draws the cached user right away.
        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on each return to the tab, so a balance changed on another screen shows up here.
        httpMyInfo();
    }

    public void updateUI() {
        // The coupon row is hidden on every call, even when no user is loaded yet.
        Util.setVisible(mRoot, R.id.mRlCoupon, View.GONE);
        if (mUserBean == null) return;
        mTvNum.setText("邀请码：" + mUserBean.student_no);
        mTvName.setText(mUserBean.name);
        mIvPhoto.init(mUserBean.head_img_url, mOptions);
        // The raw balance is formatted by StringFormatUtil, then the K豆 unit is appended.
        String balance = StringFormatUtil.formBalance(mUserBean.balance);
        mTvMoney.setText(balance + "K豆");
    }


    @Override
    public void clickRefresh() {
        super.clickRefresh();
        httpMyInfo();
    }

    @Override
    public void onClick(View v) {
        if (mDelayAct.invalid()) return;
        switch (v.getId()) {
            case R.id.kefuBtn: // 联系客服
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "010-55550100");
                intent.setData(data);
                startActivity(intent);
                break;

            case R.id.ll_photo:
                // The avatar row opens the web-based profile editor. The page URL and the data "0"
                // go into a jump model, which Gson turns into JSON for the "data" extra, next to
                // the target fragment id.
                JsCallTool.VcJumpModel model = new JsCallTool.VcJumpModel();
                model.setUrl(GlobaleParms.getWebUrl("stu_fillUserInfor.html?vcType=0"));
                model.setData("0");

                Intent intent1 = new Intent(getActivity(), PTSecondAct.class);
                intent1.putExtra("fragmentId", FillUserInforFrag.FID);
                intent1.putExtra("data", PTTools.getGson().toJson(model));

                getActivity().startActivity(intent1);
                break;
            case R.id.mTvCourse:
                new BaseFragment.Builder(mRoot.getContext(), SecondAct.class, MyCourseFrag.FID).show();
                break;
            case R.id.mTvCoupon:
                new BaseFragment.Builder(mRoot.getContext(), SecondAct.class, MyCouponFrag.FID).show();
                break;
            case R.id.mTvCollect:
                // Plain numeric fragment ids are passed to the builder as they are.
                new BaseFragment.Builder(mRoot.getContext(), SecondAct.class, 6300).show();
                break;
            case R.id.mTvWallet:
                new BaseFragment.Builder(mRoot.getContext(), SecondAct.class, 4600).show();
                break;
            case R.id.mTvSetting:
                new BaseFragment.Builder(mRoot.getContext(), SecondAct.class, 5700).show();
                break;
            case R.id.mTvXT:
                new BaseFragment.Builder(mRoot.getContext(), SecondAct.class, MySchoolFrag.FID).with("type", 1).show();
                break;
            case R.id.mTvShare:
                new BaseFragment.Builder(mRoot.getContext(), SecondAct.class, 10300).show();
                break;
            // Ids not handled here go on to TitleFrag.
            default:
                super.onClick(v);
                break;
        }
    }


    @Override
    public void handleAction(int actID, int flag, Object action) {
        switch (actID) {
            // Reads the user from local storage again and redraws, with no network call.
            case 5201:
                _log("更新用户UI信息 >>>");
                mUserBean = IUser.Dao.getUser();
                updateUI();
                break;
            case IA_MyInfo:
                httpMyInfo();
                break;
            // A payment success and action 7103 both lead to a profile request.
            case 7103:
            case ConfirmPaymentFrag.IA_Pay_Success:
                httpMyInfo();
                break;
            default:
                super.handleAction(actID, flag, action);
                break;
        }
    }

    /**
     * 请求我的个人信息
     */
    public void httpMyInfo() {
        // Without a network connection it shows a toast and sends nothing, so the screen keeps its
        // current data.
        if (!NetUtil.checkNet(getActivity())) {
            this.showShortToast("请检查你的网络状况~");
            return;
        }
        PTPostObject object = new PTPostObject();
        PTHttpManager.getInstance().postHttpData(ContantValue.F_Info, object, new ObjNetData<UserBean>() {
            @Override
            public void onResponse(NetModel<UserBean> model) {
                // Error code 0 counts as success; any other code shows the server's message and
                // leaves mUserBean as it was.
                if (model.getErrorcode() == 0) {
                    UserBean user = model.getModel();
                    if (user != null) {
                        // Keeps the stored token when the reply has an empty one, so saving the
                        // user below does not wipe it.
                        if (TextUtils.isEmpty(user.token))
                            user.token = IUser.Dao.getToken();

                        mUserBean = user;
                        IUser.Dao.saveUser(mUserBean);
                    }

                    // This runs even when the model is null, in which case it redraws the previous
                    // user.
                    updateUI();

                } else {
                    PTTools.toast(getActivity(), model.getErrormessage());
                }
            }

            @Override
            public void onError(Call call, Exception exception, int errId) {
                // A transport failure only shows a toast; the user data is left unchanged.
                PTTools.toast(getContext(), "网络错误");
            }
        });
    }


}
