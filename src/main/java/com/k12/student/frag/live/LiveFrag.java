/*
 * Runs one live classroom screen. onCreateView inflates the layout, initView binds its views, and
 * initData loads the class into the shared ShareData singleton. By class type it then sets the
 * title, the tab labels and the pager pages. Every type except the school type also opens a
 * GenseeMgr session over a document view, a local video view and a remote video view. User taps go
 * through onClick, and session messages arrive in handleMessage; both drive video sizing, hand
 * raising, pen modes, screen rotation and leaving the course. Ending a course is an HTTP call: on
 * success it pops the fragment and broadcasts the result. onDestroy releases the session and
 * ShareData together.
 */
package com.k12.student.frag.live;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.view.LocalVideoView;
import com.k12.student.R;
import com.k12.student.bean.UserBean;
import com.k12.student.bean.subscribe.CourseFinishBean;
import com.k12.student.bean.subscribe.NewRealTime;
import com.k12.student.common.ContantValue;
import com.k12.student.common.GlobaleParms;
import com.k12.student.core.IAct;
import com.k12.student.core.TitleFrag;
import com.k12.student.db.dao.IUser;
import com.k12.student.frag.home.TeacherFrag;
import com.k12.student.frag.main.TabSubscribeFrag;
import com.k12.student.frag.school.CourseFrag;
import com.k12.student.frag.school.RewardFrag;
import com.k12.student.net.IKey;
import com.k12.student.utils.PTTools.DateTool;
import com.k12.student.utils.PTTools.ObjNetData;
import com.k12.student.utils.PTTools.PTDialogProfig;
import com.k12.student.utils.PTTools.PTHttpManager;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTShareTool;
import com.k12.student.utils.PTTools.PTTools;
import com.k12.student.view.CustomTextView;
import com.k12lib.afast.utils.NetUtil;
import com.thirdlib.GenseeMgr;
import com.thirdlib.ViewMgr;

import java.util.ArrayList;

import okhttp3.Call;

import z.frame.BaseFragment;
import z.frame.ICommon;

/**
 * @description 直播间
 */
public class LiveFrag extends TitleFrag implements IAct, IKey {
    /**
     * Dialog id used with showDlg and hideDlg for the end-of-course confirmation built in
     * showExitDlg.
     */
    public static final int Dlg_Exit = 11004;
    public static final int FID = 11000;
    public static final int FIRST_PAGE = 1;
    public static final int Http_FinishTutor = 11005;
    /**
     * 实时查询老师端课程是否结束
     **/
    public static final int Http_RealTime = 11009;
    /**
     * 打赏接口参数amount:打赏金额,password:密码
     **/
    public static final int Http_Reward = 11002;
    /**
     * 是否允许打赏的设置
     **/
    public static final int Http_RewardSetting = 11010;
    private static final int Http_Zan = 11003;
    /**
     * Action id that toggleTitlebar mode 1 schedules 3000 ms ahead; handleAction then hides the
     * title and function bar, but only if the screen is still landscape.
     */
    public static final int IA_HideTitle = 11007;
    /**
     * Broadcast from onPause each time this fragment pauses.
     */
    public static final int IA_Refresh = 11011;
    /**
     * Sent to the hosting activity through notifyActivity each time rotatScreenUI switches
     * orientation from this fragment.
     */
    public static final int IA_RotatScreen = 11006;
    /**
     * Self-rescheduling one-second tick: each handled IA_Time adds one to mDTime, redraws the
     * timer and commits the next tick.
     */
    public static final int IA_Time = 11008;
    private static final int RvLocal = 1, RvRemote = 2, RvLocalMin = 3, RvRemoteMin = 4, RvNone = 0;
    private PageAdapter mAdapter;
    private CourseFrag mCourFrag;
    /**
     * 计时的时间
     **/
    private int mDTime;
    // 文档
    public GSDocViewGx mDoc;
    /**
     * Holds the classroom layout inflated by initGm; rotatScreenUI switches its height and top
     * margin between portrait and landscape.
     */
    private FrameLayout mFlContainer;
    // 接口 核心 实例 上课
    public GenseeMgr mGm;
    /**
     * mIvNoVideo is only touched when there is no document view (see checkJswBg); mIvResizeVideo's
     * selected state means the current resize target is minimized.
     */
    private ImageView mIvNoVideo, mIvResizeVideo;
    /**
     * Created only for the subscribe and micro class types, so it stays null otherwise and
     * handleMessage checks it before updating documents.
     */
    private LiveCourseWareFrag mLiveCourseWare;
    // --- 成员 ---
    private LiveMemberFrag mLiveMembers;
    private LiveMsgFrag mLiveMsgFrag;
    /**
     * 底部操作
     **/
    private LinearLayout mLlFunction, mLlPens, mLlTab;
    public LocalVideoView mLocalVideo;
    // 视频
    public GSVideoView mRemoteVideo;
    private RelativeLayout mRlTitle;
    private CustomTextView mTvRight;// 计时
    /**
     * 直播间数据共享
     **/
    private ShareData mShare;
    /**
     * Four tab slots matching the first four children of mLlTab; selectTab loops over all four and
     * initTabs accepts at most four names.
     */
    private CustomTextView[] mTvTabs = new CustomTextView[4];
    private View[] mTabLines = new View[4];
    /**
     * Pager pages in tab order, read directly by PageAdapter. Subscribe and micro classes give
     * course, courseware, teacher, messages (four pages); realtime gives course, teacher, messages
     * (three).
     */
    private ArrayList<Fragment> mListFrag = new ArrayList<>();
    private TeacherFrag mTeaFrag;
    private ViewPager mVp;
    // 标识视频在谁身上
    private View mRightVideo = null;
    private ImageButton shareBtn;
    /**
     * Flipped only when the reward-setting request returns error code 0.
     */
    private boolean isRewardSwitch = true;//判断是否允许打赏
    //是否弹出退出提示框(即判断是否正在上课中)
    private boolean isShowDlgExit = false;

    /**
     * The root is cached, so later calls return the same view tree and setup runs once per
     * fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null != mRoot)
            return mRoot;

        mRoot = inflater.inflate(R.layout.frg_live, null);
        initView();
        // mShare must be assigned before initData, which calls mShare.init and reads its class
        // fields; initView runs first because initData uses the tab, pager and share button views.
        mShare = ShareData.instance();
        initData();
        // Requests camera, storage and microphone permissions; the session setup above does not
        // wait for the result.
        PTTools.checkpermission(getActivity(), new String[]{
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO
        });

        return mRoot;
    }

    /**
     * Requires mLlTab to hold at least four children, each with an mVLine and an mTvName view, or
     * the loop below throws.
     */
    private void initView() {
        shareBtn = (ImageButton) findViewById(R.id.shareBtn);
        mVp = (ViewPager) findViewById(R.id.mVp);
        mLlTab = (LinearLayout) findViewById(R.id.mLlTab);
        mTvRight = (CustomTextView) findViewById(R.id.tv_right);
        View v;
        for (int i = 0; i < 4; i++) {
            v = mLlTab.getChildAt(i);
            mTabLines[i] = v.findViewById(R.id.mVLine);
            mTvTabs[i] = (CustomTextView) v.findViewById(R.id.mTvName);
        }
        selectTab(0);

        mLlFunction = (LinearLayout) findViewById(R.id.mLlFunction);
        mLlPens = (LinearLayout) findViewById(R.id.mLlPens);
        mFlContainer = (FrameLayout) findViewById(R.id.mFlContainer);

        mRlTitle = (RelativeLayout) findViewById(R.id.RlTitle);
    }

    // <editor-fold defaultstate="collapsed" desc=" 初始化方法集 ">
    private void showFunctions(LinearLayout l, boolean show, int... index) {
        // Indexes outside the child range are skipped silently: with 6 children, index 6 or -1
        // does nothing.
        int length = l.getChildCount();
        int c = show ? View.VISIBLE : View.GONE;

        for (int i : index) {
            if (i > -1 && i < length) {
                l.getChildAt(i).setVisibility(c);
            }
        }
    }

    /**
     * 去初始值： 初始化 Gs 核心
     */
    private void initGm(boolean fullVideo, int lay, boolean video) {
        // Inflating with mFlContainer as the root attaches the layout and returns the container
        // itself, so the lookups below search the container.
        View v = View.inflate(getActivity(), lay, mFlContainer);
        mDoc = (GSDocViewGx) v.findViewById(R.id.mDoc);
        mRemoteVideo = (GSVideoView) v.findViewById(R.id.mRemoteVideo);
        mRemoteVideo.setZOrderMediaOverlay(true);
        mRemoteVideo.setRenderMode(GSVideoView.RenderMode.RM_FILL_CENTER_CROP);
        mLocalVideo = (LocalVideoView) v.findViewById(R.id.mLocalVideo);
        mLocalVideo.setZOrderMediaOverlay(true);
        mLocalVideo.setOrientation(10);
        mLocalVideo.setVideoSize(320, 240);

        mIvNoVideo = (ImageView) v.findViewById(R.id.mIvNoVideo);
        mIvResizeVideo = (ImageView) v.findViewById(R.id.mIvResizeVideo);
        // The remote video starts as the view the resize button controls; initRealTime later
        // switches this to the local preview.
        mRightVideo = mRemoteVideo;
        mGm = GenseeMgr.instance();
        // The builder below reads name, student number and avatar from this user without a null
        // check, so a stored user is required here.
        UserBean user = IUser.Dao.getUser();
        // The document and both video views are handed to the ViewMgr before the session builder
        // runs.
        mGm.mViewMgr.init(mDoc, mLocalVideo, mRemoteVideo);

        mGm.mViewMgr.fixLayer();

        // Room id, live user id and token come from the live bean loaded into ShareData; fullVideo
        // and video come from the caller, and this fragment is passed as the UI target.
        mGm.createBuilder(false, fullVideo, video).ctx(getActivity()).user(mShare.mLiveBean.live_user_id, user.name)
                .info(user.student_no, user.head_img_url).room(mShare.mLiveBean.live_id, mShare.mLiveBean.live_user_token)
                .ui(this).init();
        // 初始化预览
        initPreview();
        // The connecting dialog stays up until handleMessage receives message 12001, which shows
        // its text and dismisses the dialog.
        PTDialogProfig.showProgressDialog(getActivity(), "连接中...", 1);
    }

    // </editor-fold>

    @Override
    public void onDestroyView() {
         // Only delegates; mRoot is kept, so a later onCreateView reuses the same views without
         // reinitializing.
         super.onDestroyView();
    }

    // 刚开始出页面
    private void initData() {

        // With no arguments, or when ShareData rejects them, setup stops here: no pages are added
        // and the pager never gets an adapter.
        Bundle bundle = getArguments();

        if (bundle == null) {
            return;
        }
        // Past this check, three local ids are registered; handleAction consumes them as reward
        // amount, reward password and a student leaving.
        if (!mShare.init(bundle)) {
            return;
        }

        // 打赏金额
        registerLocal(9801);
        // 打赏密码
        registerLocal(9601);
        // 学生退出教室
        registerLocal(11302);

        // CourseFrag is always the first page, whatever the class type.
        mCourFrag = new CourseFrag();
        mListFrag.add(mCourFrag);

        if (mShare.mClassType == ShareData.ClassType_Realtime) {//实时问
            // A 13-digit start value is treated as milliseconds and cut to seconds: 1234567890123
            // becomes 1234567890.
            long start = Long.parseLong(mShare.mRealtimeInfo.timestamp_start);
            if (String.valueOf(start).length() == 13) {
                start = start / 1000;
            }
            // mDTime is the DateTool value minus start. For example, if DateTool returns
            // "1234567990" against the start above, mDTime is 100 and formTime shows 01:40.
            mDTime = (int) (Integer.parseInt(DateTool.getTimestampFromSystemMillion()) - start);
        _log("mDTime >>>" + mDTime);
            setTitleText("即时问");
            // Renders the starting value right away so the label is correct before the first
            // one-second tick.
            formTime();
            // 自动开启计时
            commitAction(IA_Time, 0, null, 1000);
            initRealTime();
            // Only the realtime type asks for confirmation before leaving, through the left button
            // and through back.
            isShowDlgExit = true;
        } else if (mShare.mClassType == ShareData.ClassType_Sub1v1) {//预约问
            setTitleText("预约问");
            // 初始化课堂
            initSubscribe(false);
            isShowDlgExit = false;
        } else if (mShare.mClassType == ShareData.ClassType_SubFight) {//预约问
            setTitleText("预约问");
            // 初始化课堂
            initSubscribe(true);
            isShowDlgExit = false;
        } else if (mShare.mClassType == ShareData.ClassType_MirClass) {//微课
            setTitleText("微课堂");
            initMicClass();
            isShowDlgExit = false;
            // Only the micro class shows the share button, since the share handler reads
            // mMicClassBean.
            shareBtn.setVisibility(View.VISIBLE);
        } else if (mShare.mClassType == ShareData.ClassType_School) {//学堂
            // The school type builds no session and sets no tab labels, so mGm stays null and
            // onDestroy skips both releases.
            setTitleText("学堂");
            isShowDlgExit = false;
        }

        // The teacher and message pages are added after any type-specific pages, keeping page
        // order aligned with the labels from initTabs.
        mTeaFrag = new TeacherFrag();

        mListFrag.add(mTeaFrag);

        mLiveMsgFrag = new LiveMsgFrag();
        mListFrag.add(mLiveMsgFrag);
        mAdapter = new PageAdapter(getFragmentManager());
        mVp.setAdapter(mAdapter);
        // The adapter also listens for page changes, so swiping moves the tab highlight just as
        // tapping does.
        mVp.setOnPageChangeListener(mAdapter);
    }

    /**
     * 初始化预约问
     */
    private void initSubscribe(boolean isVip) {
        // 初始化页面
        mLiveCourseWare = new LiveCourseWareFrag();
        // Added right after CourseFrag so it lands under the second label, the courseware tab.
        mListFrag.add(mLiveCourseWare);
        initTabs("课题内容", "课件", "老师简介", "交流区");

        // Hides function children 4 and 5; child 4 comes back when onVideoChange reports the local
        // video shown, or when video is re-enabled from the mIvAudio button.
        showFunctions(mLlFunction, false, 4, 5);

        initGm(true, R.layout.live_scr_yyw, true);
    }

    /**
     * 微课堂模块
     */
    private void initMicClass() {
        // Reuses the subscribe setup with the same four tabs, layout and session flags.
        initSubscribe(true);
    }

    /**
     * 初始化实时问
     */
    private void initRealTime() {
        // 初始化界面
        initTabs("课题内容", "老师简介", "交流区");
        // Three labels leave the fourth tab hidden; function children 1 to 4 are hidden and child
        // 5 is marked selected.
        showFunctions(mLlFunction, false, 1, 2, 3, 4);
        mLlFunction.getChildAt(5).setSelected(true);

        initGm(false, R.layout.live_scr_jsw, false);

        // Overrides the remote default set in initGm, so the resize and restore actions act on the
        // local preview.
        mRightVideo = mLocalVideo;

    }

    @SuppressWarnings("incomplete-switch")
    @Override
    public void onClick(View v) {
        // Unlisted ids fall to the default branch, which offers the click to each child fragment
        // and then to the base class.
        switch (v.getId()) {
            case R.id.left:
                // The exit confirmation takes priority over rotating back from landscape.
                if (isShowDlgExit) {
                    showExitDlg();
                    break;
                }
                // In landscape, the left button rotates back to portrait instead of leaving the
                // screen.
                if (mShare.isHorizontal) {
                    notifyActivity(IA_RotatScreen, 0, null);
                    rotatScreenUI();
                } else {
                    pop(true);
                }
                break;
            // Confirm in the exit dialog: the dialog closes, then the end-course request is sent.
            case R.id.mBtnDlgRight:
                hideDlg(Dlg_Exit);
                httpCancelCourse();
                break;
            case R.id.mBtnDlgLeft:
                hideDlg(Dlg_Exit);
                // 横屏取消
                if (mShare.isHorizontal) {
                    notifyActivity(IA_RotatScreen, 0, null);
                    rotatScreenUI();
                }
                break;
            // Taps on the video area toggle the title and function bars, only in landscape.
            case R.id.mFlContainer:
                // 横屏点击显示/隐藏 标题、底部菜单
                if (mShare.isHorizontal) {
                    toggleTitlebar(0);
                }
                break;
            case R.id.mIvFabulous:
                httpZan();
                break;
            case R.id.mIvReward:
                // The reward request itself is sent later, when id 9601 reaches handleAction,
                // using the amount stored earlier from 9801.
                new BaseFragment.Builder(this, new RewardFrag()).add();
                break;
            case R.id.mIvFull:
                // 标题栏处理 设置界面处理
                rotatScreenUI();
                // 通知页面处理 全屏隐藏各部分
                notifyActivity(IA_RotatScreen, 0, null);
                break;

            case R.id.mIvResizeVideo:
                resizeVideo(v);
                break;

            case R.id.mIvCamera:
                mLocalVideo.doCameraSwitch();
                break;

            // Tapping the remote video switches it between full size and a 160 by 90 tile (see
            // resizeVideoMax).
            case R.id.mRemoteVideo:
                resizeVideoMax(v);
                break;

            case R.id.mRlTab: {
                // The tab index is the tapped view's position in mLlTab; the page changes without
                // animation and onPageSelected updates the highlight.
                int index = mLlTab.indexOfChild(v);
                if (index > -1) {
                    mVp.setCurrentItem(index, false);
                }
            }
            break;

            case R.id.mIvAudio:
                // A selected audio button means video is off; toggling flips video and shows or
                // hides function child 4 to match.
                if (v.isSelected()) {
                    v.setSelected(false);
                    mGm.enableVideo(true);
                    showFunctions(mLlFunction, true, 4);
                } else {
                    v.setSelected(true);
                    mGm.enableVideo(false);
                    showFunctions(mLlFunction, false, 4);
                }
                break;

            case R.id.mIvHand:
                // 取消举手
                if (v.isSelected()) {
                    mGm.handup(false);
                    v.setSelected(false);
                } else {// 举手
                    v.setSelected(true);
                    mGm.handup(true);
                }
                break;

            // 画笔
            case R.id.mTvPenPen:
            case R.id.mTvPenLine:
            case R.id.mTvPenLight:
            case R.id.mTvPenRect:
            case R.id.mTvPenRound:
            case R.id.mTvPenEdit:
            case R.id.mTvPenEraser:
            case R.id.mTvPenUndo: {
                // Pen buttons carry their index as a String tag, and a non-numeric tag makes
                // Integer.valueOf throw. Tag 0 opens or closes pen children 1 to 7 and highlights
                // the current ViewMgr pen. Other tags except 7 select their own button and clear
                // the previous pen's highlight. For example, with pen 2 active, tapping tag "3"
                // selects button 3, clears child 2 and calls setDrawMode(3).
                Object tag = v.getTag();
                if (mGm != null && tag != null && tag instanceof String) {
                    int penIdx = Integer.valueOf((String) tag);

                    if (penIdx == 0) {// 展开
                        if (v.isSelected()) {
                            showFunctions(mLlPens, false, 1, 2, 3, 4, 5, 6, 7);
                            v.setSelected(false);
                        } else {
                            showFunctions(mLlPens, true, 1, 2, 3, 4, 5, 6, 7);
                            mLlPens.getChildAt(mGm.mViewMgr.mPenIdx).setSelected(true);
                            v.setSelected(true);
                        }
                    } else if (penIdx != 7) {// 切换
                        v.setSelected(true);
                        if (penIdx != mGm.mViewMgr.mPenIdx) {
                            mLlPens.getChildAt(mGm.mViewMgr.mPenIdx).setSelected(false); // 设置之前的笔灰
                        }
                    }

                    // setDrawMode runs for every tag, including 0 and 7, which change no selection
                    // above.
                    mGm.setDrawMode(penIdx);
                }
            }
            break;

            case R.id.shareBtn:
                UserBean userBean = IUser.Dao.getUser();
                // Without a stored user, the click ends here and nothing is shared.
                if(null==userBean){
                    return;
                }
                //分享图标
                Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher);
                // Shares the micro class URL with its name as title, its description as text and
                // the app launcher icon as thumbnail.
                PTShareTool.shareUrl(getActivity(), mShare.mMicClassBean.course_name, mShare.mMicClassBean.course_des, mShare.mMicClassBean.course_name, mShare.mMicClassBean.share_url, bmp, null);
                break;

            default:
                if (mTeaFrag != null) {
                    mTeaFrag.onClick(v);
                }
                if (mCourFrag != null) {
                    mCourFrag.onClick(v);
                }
                if (null != mLiveMsgFrag) {
                    mLiveMsgFrag.onClick(v);
                }
                super.onClick(v);
                break;
        }
    }

    /**
     * 横竖屏切换
     */
    private void rotatScreenUI() {
        // 设置竖屏时样式
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFlContainer.getLayoutParams();

        // isHorizontal still holds the old orientation here and is flipped at the end. Leaving
        // landscape restores the tabs, pager, a px(200) high container and an opaque title that
        // stays visible; entering landscape fills the screen and sets the title to 0.6 alpha and
        // to hide after 3 seconds.
        if (mShare.isHorizontal) {
            mLlTab.setVisibility(View.VISIBLE);
            mVp.setVisibility(View.VISIBLE);
            lp.height = app.px(200);
            lp.topMargin = app.px(50);
            toggleTitlebar(3);
            mRlTitle.setAlpha(1.0F);
        } else {
            mLlTab.setVisibility(View.GONE);
            mVp.setVisibility(View.GONE);
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.topMargin = 0;
            toggleTitlebar(1);
            // 标题透明
            mRlTitle.setAlpha(0.6F);
        }

        if (mGm != null) {
            // screenChange receives the orientation from before the switch.
            mGm.mViewMgr.screenChange(mShare.isHorizontal);
        }

        mFlContainer.setLayoutParams(lp);
        // Flipped last so that every branch above reads the state from before the switch.
        mShare.isHorizontal = !mShare.isHorizontal;
    }

    public void showExitDlg() {
        // Does nothing before the view exists, because the dialog is inflated from mRoot's
        // context.
        if (null == mRoot) {
            return;
        }
        View v = View.inflate(mRoot.getContext(), R.layout.dlg_left_right, null);
        ICommon.Util.setOnClick(v, R.id.mBtnDlgLeft, this);
        ICommon.Util.setOnClick(v, R.id.mBtnDlgRight, this);
        ICommon.Util.setText(v, R.id.mTvTitle, "确定结束本次辅导?");
        ICommon.Util.setVisible(v, R.id.mTvContent, View.GONE);
        ICommon.Util.setText(v, R.id.mBtnDlgLeft, "取消");
        ICommon.Util.setText(v, R.id.mBtnDlgRight, "确定");
        // Both buttons route back to onClick: mBtnDlgRight ends the course and mBtnDlgLeft
        // cancels.
        showDlg(Dlg_Exit, v, false, R.style.NormalDialog);
    }

    // <editor-fold defaultstate="collapsed" desc=" http : 结束课程、打赏、点赞">

    /**
     * 直播课堂一系列操作后退出直播间 http: 调用结束课程的接口
     */
    private void httpCancelCourse() {
        if (!NetUtil.checkNet(getActivity())) {
            showShortToast(getResources().getString(R.string.net_error));
            return;
        }

        PTPostObject obj = new PTPostObject();
        // The course is identified by type and id from ShareData.
        obj.addParams("course_type", mShare.mClassType).addParams("course_id", mShare.mCourseId);
        PTHttpManager.getInstance().postHttpData(ContantValue.F_FinishTutor, obj, new ObjNetData<CourseFinishBean>() {

            @Override
            public void onResponse(final ObjNetData.NetModel<CourseFinishBean> response) {
                // On error code 0, the response bean is filled with teacher id, course id and type
                // before the fragment pops and IA_ExitCourse is broadcast, with the class type as
                // its argument. Any other code shows the server message instead.
                if (response.getErrorcode() == 0) {
                    CourseFinishBean data = response.getModel();
                    data.teacherId = mShare.mTeacherId;
                    data.courseId = mShare.mCourseId;
                    data.courseType = mShare.mClassType;
                    pop(true);
                    BaseFragment.broadcast(TabSubscribeFrag.IA_ExitCourse, mShare.mClassType, data);
                } else {
                    PTTools.toast(getActivity(), response.getErrormessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                PTTools.toast(getActivity(), "网络错误");
            }
        });
    }

    /**
     * http: 调用打赏接口
     */
    private void httpReward() {
        if (!NetUtil.checkNet(getActivity())) {
            showShortToast(getResources().getString(R.string.net_error));
            return;
        }

        PTPostObject obj = new PTPostObject();
        // The amount comes from id 9801 and the password from id 9601, both handled in
        // handleAction and stored on ShareData.
        obj.addParams("course_type", mShare.mClassType).addParams("course_id", mShare.mCourseId)
                .addParams("amount", mShare.mAmount).addParams("password", mShare.mPassword);
        PTHttpManager.getInstance().postHttpData(ContantValue.F_Reward, obj, new ObjNetData<String>() {

            @Override
            public void onResponse(final ObjNetData.NetModel<String> response) {
                if (response.getErrorcode() == 0) {
                    PTTools.toast(getActivity(), "打赏成功");
                } else {
                    PTTools.toast(getActivity(), response.getErrormessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                PTTools.toast(getActivity(), "网络错误");
            }
        });
    }

    /**
     * http: 调用是否允许打赏的设置
     */
    private void httpRewardSetting() {
        if (!NetUtil.checkNet(getActivity())) {
            showShortToast(getResources().getString(R.string.net_error));
            return;
        }

        PTPostObject obj = new PTPostObject();
        obj.addParams("course_type", mShare.mClassType).addParams("course_id", mShare.mCourseId);
        PTHttpManager.getInstance().postHttpData(ContantValue.F_RewardSetting, obj, new ObjNetData<String>() {

            @Override
            public void onResponse(final ObjNetData.NetModel<String> response) {
                String msg = "";
                // Only a successful response flips the flag. The text is then picked from the
                // resulting flag, but a non-empty server message always replaces it. For example,
                // code 0 with an empty message and the flag true turns it false and shows the
                // 'closed' text.
                if (response.getErrorcode() == 0) {
                    isRewardSwitch = !(isRewardSwitch);
                }

                if (isRewardSwitch) {
                    msg = "开启打赏成功";
                } else {
                    msg = "关闭打赏成功";
                }
                showShortToast(TextUtils.isEmpty(response.getErrormessage()) ? msg : response.getErrormessage());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                PTTools.toast(getActivity(), "网络错误");
            }
        });
    }

    /**
     * http: 调用点赞接口
     */
    private void httpZan() {
        if (!NetUtil.checkNet(getActivity())) {
            showShortToast(getResources().getString(R.string.net_error));
            return;
        }

        PTPostObject obj = new PTPostObject();
        // Likes are sent per teacher, using the teacher id from ShareData.
        obj.addParams("teacher_id", mShare.mTeacherId);
        PTHttpManager.getInstance().postHttpData(ContantValue.F_ZanTeacher, obj, new ObjNetData<String>() {

            @Override
            public void onResponse(final ObjNetData.NetModel<String> response) {
                if (response.getErrorcode() == 0) {
                    PTTools.toast(getActivity(), "点赞成功");
                } else {
                    PTTools.toast(getActivity(), response.getErrormessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                PTTools.toast(getActivity(), "网络错误");
            }
        });
    }

    /**
     * 实时查询老师端课程是否结束,调用接口
     */
    private void httpRealTime(int page, boolean dlg) {
        if (!NetUtil.checkNet(getActivity())) {
            showShortToast(getResources().getString(R.string.net_error));
            return;
        }
        // The optional progress dialog is dismissed in both the response and the error callback.
        if (dlg) {
            PTDialogProfig.showProgressDialog(getActivity());
        }
        PTPostObject obj = new PTPostObject();
        obj.addParams("pagesize", GlobaleParms.QueryNum).addParams("pageno", page);
        PTHttpManager.getInstance().postHttpData(ContantValue.F_QueryNewJswInfo, obj, new ObjNetData<String>() {

            @Override
            public void onResponse(final ObjNetData.NetModel<String> response) {
                PTDialogProfig.dissMissDialog(getActivity());
                if (response.getErrorcode() == 0) {
                    // A null parse result ends handling silently. An exist_flag of 0 only logs;
                    // any other value notifies the student and ends the course through
                    // httpCancelCourse.
                    NewRealTime realTime = PTTools.getGson().fromJson(response.getResult(), NewRealTime.class);
                    if (realTime == null) {
                        return;
                    }
                    if (realTime.exist_flag == 0) { // 老师端在进行课程
                    _log("老师端未结束课程 >>>");
                    } else { // 老师端已结束课程，同时学生端也结束课程
                        _log("Http_RealTime >>> 老师端已结束课程,学生端同步结束课程 >>>");
                        showShortToast("对方结束课程");
                        httpCancelCourse();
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
    // </editor-fold>

    @Override
    public void handleAction(int id, int arg, Object data) {
        switch (id) {
            // Example: at mDTime 59 the tick makes it 60 and the label reads 01:00; the next tick
            // is queued only after this one runs.
            case IA_Time: // 更新时间
                mDTime++;
                formTime();
                commitAction(IA_Time, 0, null, 1000);
                break;

            // 有学生退出教室，调用结束课程
            case 11302:
                _log("有学生退出教室");
                // A student leaving ends the course only for realtime classes; other types just
                // log.
                if (mShare.mClassType == ShareData.ClassType_Realtime) {

                    httpCancelCourse();
                    _log("即时问课程 有学生退出教室,结束此课程");
                }
                break;

            // The password arriving sends the reward at once, so the amount (9801) must be stored
            // before it; 9801 only stores it.
            case 9601: // 打赏密码
                mShare.mPassword = (String) data;
                httpReward();
                break;
            case 9801:
                mShare.mAmount = (String) data; // 打赏金额
                break;

            // INVISIBLE, not GONE, keeps the space of both bars so the video layout does not jump.
            case IA_HideTitle:
                // 定时隐藏
                if (mShare.isHorizontal) {
                    mRlTitle.setVisibility(View.INVISIBLE);
                    mLlFunction.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                super.handleAction(id, arg, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Same priority as the left button: exit confirmation first, then rotation; either case
        // consumes the back press.
        if (isShowDlgExit) {
            showExitDlg();
            return true;
        }
        if (mShare.isHorizontal) {
        notifyActivity(IA_RotatScreen, 0, null);
        rotatScreenUI();
        return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only realtime classes broadcast 8307 on destroy.
        if (mShare.mClassType == ShareData.ClassType_Realtime)
            broadcast(8307, 0, null);

        // 退出房间
        if (mGm != null) {
            // The session and ShareData are released together and only when a session was built,
            // so the school type skips both.
            mGm = null;
            GenseeMgr.release();
            ShareData.destroy();
        }
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    public boolean handleMessage(Message msg) {
        // Every message, including those passed to super, reports handled by returning true.
        switch (msg.what) {
            case 12001: {
                // Shows the message text and force-dismisses the connecting dialog opened by
                // initGm.
                showShortToast(msg.obj);
                PTDialogProfig.dissMissDialog(getActivity(), true);
            }
            break;
            // 课程结束
            case 12002: {
                // 这里老师是强制结束课程
                if (msg.arg1 == 1) {
                _log("老师端强制结束课程,学生同步退出 >>>");
                    //已下课通知
                    showShortToast("对方结束课程");
                    // Only when arg1 is 1 does the student side end the course; other arg1 values
                    // do nothing here.
                    httpCancelCourse();
                }
            }
            break;
            // 用户举手消息
            case 12003: {
                if (mLiveMembers != null) {
                    mLiveMembers.updateMembers();
                }

                // For arg1 3, function child 2 is deselected if it was selected.
                if (msg.arg1 == 3) {
                    View v = mLlFunction.getChildAt(2);

                    if (v.isSelected()) {
                        v.setSelected(false);
                    }
                }
                break;
            }
            // 屏幕点击 / 多媒体文档变更
            case 12004:
                // arg1 4 toggles the bars in landscape; any other arg1 refreshes the courseware
                // list when that page exists.
                if (msg.arg1 == 4) {
                    // 横屏时显示/隐藏标题
                    if (mShare.isHorizontal) {
                        toggleTitlebar(0);
                    }
                } else {
                    if (mLiveCourseWare != null) {
                        mLiveCourseWare.updateDocs();
                    }
                }
                break;
            case 12005:
                break;
            // 多媒体视频变更
            case 12006: {
            // arg1 carries a video change code from 1 to 4, handled by onVideoChange.
            onVideoChange(msg.arg1);
            }
            break;
            case 12007: {
                // msg.obj must be a ViewMgr.Msg, or the cast throws.
                if (mLiveMsgFrag != null) {
                    mLiveMsgFrag.recvMsg((ViewMgr.Msg) msg.obj);
                }
            }
            break;

            default:
                super.handleMessage(msg);
        }

        return true;
    }

    /**
     * mRightVideo tracks which video the resize button controls; each case below keeps it and the
     * resize button's visibility in step with what is on screen.
     */
    private void onVideoChange(int change) {
        switch (change) {
            case 1: // 显示本地视频
                if (mLocalVideo != null) {
                    mLocalVideo.setVisibility(View.VISIBLE);
                    mRightVideo = mLocalVideo;
                    // 恢复视频大小
                    restoreVideoZoom();
                    showFunctions(mLlFunction, true, 4);
                }
                break;
            // Hiding the local video also clears the resize target if it pointed there, hides
            // function child 4 and lowers the hand.
            case 2: // 隐藏本地视频
                if (mLocalVideo != null) {
                    mLocalVideo.setVisibility(View.INVISIBLE);

                    if (mRightVideo == mLocalVideo) {
                        mRightVideo = null;
                        mIvResizeVideo.setVisibility(View.INVISIBLE);
                    }

                    showFunctions(mLlFunction, false, 4);

                    mGm.handup(false);

                }
                break;
            case 3: // 显示远端视频
                if (mRemoteVideo != null) {
                    mRemoteVideo.setVisibility(View.VISIBLE);

                    // With no document view, checkJswBg hides the no-video background and returns
                    // true, so the remote video is not made the resize target.
                    if (!checkJswBg(View.INVISIBLE)) {
                        mRightVideo = mRemoteVideo;
                        restoreVideoZoom();
                    }
                }
                break;

            case 4: { // 隐藏远端视频
                if (mRemoteVideo != null) {
                    mRemoteVideo.setVisibility(View.INVISIBLE);

                    // With a document view and the remote video as the target, the target is
                    // cleared and the resize button hidden; without a document view, the no-video
                    // background is shown.
                    if (!checkJswBg(View.VISIBLE) && mRightVideo == mRemoteVideo) {
                        mRightVideo = null;
                        mIvResizeVideo.setVisibility(View.INVISIBLE);
                    }
                }
            }
            break;
            case RvNone:
                break;
        }
    }

    /**
     * 无文档时设置无视频背景的显示状态
     *
     * @return 无文档时返回 true
     */
    public boolean checkJswBg(int visibility) {
        // The visibility is applied only when no document view exists; otherwise nothing changes
        // and false is returned.
        if (null == mDoc) {
            if (mIvNoVideo != null) {
                mIvNoVideo.setVisibility(visibility);
            }

            return true;
        }

        return false;
    }

    /**
     * Resets the current target to its normal corner position; if mRightVideo is null, toggleMin
     * does nothing but the button is still shown.
     */
    public void restoreVideoZoom() {
        // 1. 恢复大小
        LiveFrag.this.toggleMin(mRightVideo, false);
        // 2. 设置button
        if (mIvResizeVideo != null) {
            mIvResizeVideo.setSelected(false);
            mIvResizeVideo.setVisibility(View.VISIBLE);
        }
    }

    private void resizeVideo(View v) {
        if (null != mRightVideo) {
            // The button's selected state records whether the target is minimized, so each tap
            // inverts it. The document is then redrawn, because the video overlays it.
            boolean full = !mIvResizeVideo.isSelected();
            toggleMin(mRightVideo, full);
            mIvResizeVideo.setSelected(full);
            if (null != mDoc) {
                mDoc.invalidate();
            }

        }
    }

    /**
     * Toggles between filling the parent and a px(160) by px(90) tile.
     */
    private void resizeVideoMax(View v) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        if (lp.width == RelativeLayout.LayoutParams.MATCH_PARENT) {
            lp.height = app.px(90);
            lp.width = app.px(160);
        } else {
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }

        v.requestLayout();
    }

    /**
     * 缩小视频（移出可见区域，只留 1 像素）或恢复
     */
    private boolean toggleMin(View v, boolean full) {
        if (null == v) {
            return false;
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        // A full-size view is first shrunk to the px(160) by px(90) tile, so the margins below
        // always use the tile size.
        if (lp.width == RelativeLayout.LayoutParams.MATCH_PARENT) {
            lp.height = app.px(90);
            lp.width = app.px(160);
        }

        if (full) {
            // Negative margins push the view off the top right corner, leaving one pixel visible.
            // For example, if px(160) gives 320, rightMargin becomes -319.
            lp.rightMargin = -lp.width + 1;
            lp.topMargin = -lp.height + 1;
        } else {
            lp.rightMargin = 0;
            lp.topMargin = 0;
        }

        v.requestLayout();
        return true;
    }

    private void selectTab(int index) {
        for (int i = 0; i < 4; i++) {
            // Highlights the text and the underline of the chosen tab only and clears the other
            // three.
            mTvTabs[i].setSelected(i == index);
            mTabLines[i].setSelected(i == index);
        }
    }

    /**
     * 设置标签名并隐藏没用到的标签
     */
    private void initTabs(String... names) {
        // More than four names would overflow mTvTabs; unused trailing tabs are hidden.
        for (int i = 0; i < names.length; i++) {
            mTvTabs[i].setText(names[i]);
        }

        View v;
        for (int i = names.length; i < 4; i++) {
            v = mLlTab.getChildAt(i);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    private void toggleTitlebar(int mode) {
        // 0: 根据当前状态切换显示/隐藏
        if (mode == 0) {
            if (mRlTitle.getVisibility() == View.VISIBLE) {
                mode = 2;
            } else {
                mode = 1;
            }
        }
        // 定时隐藏清空
        removeActionById(IA_HideTitle);
        switch (mode) {
            // Mode 0 has already become 1 or 2 from the current title visibility. Mode 1 queues
            // the auto-hide and falls through to mode 3 to show both bars; mode 2 hides them.
            case 1: // 显示并定时隐藏
                commitAction(IA_HideTitle, 1, null, 3000);
            case 3: // 显示所有区域
                mRlTitle.setVisibility(View.VISIBLE);
                mLlFunction.setVisibility(View.VISIBLE);
                break;

            case 2:
                mRlTitle.setVisibility(View.INVISIBLE);
                mLlFunction.setVisibility(View.INVISIBLE);
                break;

        }
    }

    public void formTime() {
        // Minutes are not capped at 60: 3725 seconds shows as 62:05.
        int s = mDTime % 60;
        int m = mDTime / 60;
        mTvRight.setText(String.format("%02d:%02d", m, s));
    }

    @Override
    public void onPause() {
        broadcast(IA_Refresh, 0, null);
        super.onPause();
    }

    public class PageAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come straight from mListFrag, so the page count is fixed once initData has
            // filled it.
            return mListFrag.get(position);
        }

        @Override
        public int getCount() {
            return mListFrag.size();
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            // Keeps the tab highlight in step with swipes as well as tab taps.
            selectTab(index);
        }
    }

    /**
     * 初始化预览
     */
    private void initPreview() {

    }

}
