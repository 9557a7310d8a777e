/*
 * Shows the student's course schedule: a horizontal strip of day tabs built from the index data's
 * week_course_status, and below it a pull-to-refresh list of the courses booked on the selected
 * day. Loading runs through httpAll, which checks the network, shows a progress dialog and sends
 * two independent requests. One fetches the index data (mHomeBean, mWeek, the mTvFight banner) and
 * the other fetches the selected day's courses (mCurCourse). Each reply, success or failure, ends
 * in updateUI, which dismisses the dialog and redraws both adapters. The adapters read mWeek,
 * mCurCourse and mCurTab straight from the fragment, so those fields must be set before a notify
 * call. Tab taps reload only the course list, local broadcasts trigger reloads, and each course
 * row's button picks by status and course type between cancelling a booking and fetching room info
 * that opens the live screen.
 */
package com.k12.student.frag.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.k12.student.R;
import com.k12.student.activity.LiveAct;
import com.k12.student.activity.PTActivity.PTBaseFragment;
import com.k12.student.activity.PTSecondAct;
import com.k12.student.activity.SecondAct;
import com.k12.student.bean.HomeBean;
import com.k12.student.bean.UserBean;
import com.k12.student.bean.home.WeekBean;
import com.k12.student.bean.subscribe.MicClassListBean;
import com.k12.student.bean.subscribe.SubscribeListBean;
import com.k12.student.common.ContantValue;
import com.k12.student.common.GlobaleParms;
import com.k12.student.core.IAct;
import com.k12.student.db.dao.IUser;
import com.k12.student.frag.acc.FillUserInforFrag;
import com.k12.student.frag.h5frag.JsCallTool;
import com.k12.student.frag.live.LiveFrag;
import com.k12.student.frag.live.ShareData;
import com.k12.student.net.IKey;
import com.k12.student.utils.ImageLoderUtil;
import com.k12.student.utils.PTTools.ObjListNetData;
import com.k12.student.utils.PTTools.ObjNetData;
import com.k12.student.utils.PTTools.PTDialogProfig;
import com.k12.student.utils.PTTools.PTHttpManager;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTShareTool;
import com.k12.student.utils.PTTools.PTTools;
import com.k12.student.view.CustomTextView;
import com.k12.student.view.PullRefreshListView;
import com.k12lib.afast.utils.NetUtil;
import com.k12lib.afast.view.RecycleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import z.frame.BaseFragment;
import z.frame.DelayAction;
import z.frame.ICommon;
import z.frame.JsonTree;

/**
 * The fragment is its own listener for pull-to-refresh, tab clicks (through TabAdapter) and clicks
 * on the header views, so all of those events land in methods of this class.
 */
public class MyClassListFrag extends PTBaseFragment implements IAct, IKey, OnRecyclerViewItemClickListener, PullRefreshListView.PullRefreshListener {
    /**
     * Public ids in the same 13000 block as FID; handleAction here switches only on broadcast ids
     * defined by ConfirmPaymentFrag and LiveFrag, not on these.
     */
    public static final int FID_PUT_ON_TOP = -1800;
    public static final int Http_MicClass = 13010;
    public static final int Http_Subscribe = 13009;
    public static final int IA_HttpBanner = 13005;
    public static final int IA_HttpCancelCourse = 13007;
    public static final int IA_HttpCurCourse = 13006;
    public static final int IA_HttpData = 13004;
    public static final int IA_HttpPush = 13008;
    public static final int IA_Layout = 13011;
    public static final int IC_CheckVer = 13003;
    private View mErrorView;
    private CustomTextView mTvContent, mTvSubscribeCourse;
    private RelativeLayout mLlItem;
    private ImageView actBtn;
    public CustomTextView mTvTitle;
    public static final int FID = 13000;
    private CustomTextView mTvFight;
    private PullRefreshListView mLvInfo;
    private DisplayImageOptions mOptPhoto;
    private HomeBean mHomeBean;
    /**
     * Row adapter for mLvInfo; it has no list of its own and reads mCurCourse at every getCount
     * and getView.
     */
    public CourseAdapter mCurAdapter;

    /**
     * Course list for the day at mCurTab, replaced whole by each successful course-list reply;
     * null until the first reply, and both CourseAdapter and updateUI treat null the same as
     * empty.
     */
    private List<HomeBean.Course> mCurCourse;
    /**
     * Day entries taken from the index reply; TabAdapter position i shows mWeek.get(i), and the
     * date of entry 0 becomes the header title in updateUI.
     */
    private ArrayList<WeekBean> mWeek;
    //顶部tab
    private RecyclerView mRv;
    private LinearLayoutManager mLayoutManager;
    /**
     * mFootView is shown only while mCurCourse has rows, and hidden together with the error view
     * being shown otherwise.
     */
    private View mRlAd, mFootView;
    private TabAdapter mTabAdapter;
    /**
     * Shared click guard: onClick returns at once whenever mDelay.invalid() reports true, so no
     * case below runs for that click.
     */
    private DelayAction mDelay = new DelayAction();
    /**
     * Held by the fragment but set through TabAdapter.setOnItemClickListener; initRecyclerView
     * passes this fragment, so tab taps end in onItemClick.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRoot is kept across view re-creation, so initView and initData run only once per
        // fragment instance: the broadcast registration and the profile check are not repeated
        // when the view is rebuilt.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_my_home_cls, null);
            initView();
            initData();
        }
        return mRoot;
    }

    @Override
    public void onResume() {
        // Runs on every return to the fragment; on first display initData has already called
        // httpAll, so the first onResume sends a second round of both requests.
        super.onResume();
        //请求数据
        httpAll();
    }

    /**
     * Binds the list and the header views; tabs, banner, error view and title live in a header
     * inflated separately and added to the list, so they scroll with the course rows.
     */
    private void initView() {
        ICommon.Util.setText(mRoot, R.id.tv_title, "课程表");//设置title
        mLvInfo = (PullRefreshListView) mRoot.findViewById(R.id.mLvInfo);
        actBtn = (ImageView) mRoot.findViewById(R.id.activeBtn);

        //Head头部
        View head = LayoutInflater.from(mRoot.getContext()).inflate(R.layout.layout_tabhome_head, mLvInfo, false);
        mRlAd = head.findViewById(R.id.mRlAd);
        mRv = (RecyclerView) head.findViewById(R.id.mRv);
        mTvFight = (CustomTextView) head.findViewById(R.id.mTvFight);
        mErrorView = head.findViewById(R.id.mRlError);
        mTvContent = (CustomTextView) head.findViewById(R.id.mTvContent);
        mTvSubscribeCourse = (CustomTextView) head.findViewById(R.id.mTvSubscribeCourse);
        mLlItem = (RelativeLayout) head.findViewById(R.id.mLlItem);
        mTvTitle = (CustomTextView) head.findViewById(R.id.mTvTitle);
        //脚布局
        mFootView = LayoutInflater.from(mRoot.getContext()).inflate(R.layout.layout_footview, mLvInfo, false);


        // initView runs before initData, so the header is in place before setAdapter is called
        // there.
        mLvInfo.addHeaderView(head);
    }

    /**
     * Registers the broadcasts handled in handleAction, wires the listeners and the row adapter,
     * starts the first load, and then opens the profile page if the cached user is incomplete.
     */
    private void initData() {
        //注册本地广播
        registerLocal(ConfirmPaymentFrag.IA_Pay_Success);
        registerLocal(LiveFrag.IA_Refresh);
        //初始化顶部recyclerview
        initRecyclerView();

        // Rounded image options for teacher photos, with bg_default_photo as the placeholder and a
        // radius of app.px(200f).
        mOptPhoto = ImageLoderUtil.setImageRoundLogder(R.mipmap.bg_default_photo, app.px(200f));
        //禁用加入更多功能
        mLvInfo.setCanRefresh(true);
        mLvInfo.setCanLoadMore(false);
        mLvInfo.setPullRefreshListener(this);
        mTvSubscribeCourse.setOnClickListener(this);
        mErrorView.setOnClickListener(this);
        actBtn.setOnClickListener(this);
        mTvFight.setOnClickListener(this);

        mCurAdapter = new CourseAdapter();
        mLvInfo.setAdapter(mCurAdapter);
        //去请求数据
        httpAll();
        //读取本地缓存用户数据
        UserBean sUser = IUser.Dao.getUser();
        //检查用户数据是否完整，不完整，加载认证页面
        if (PTTools.isEmptyStr(sUser.head_img_url) || PTTools.isEmptyStr(sUser.name) || PTTools.isEmptyStr(sUser.grade)) {
            // Reached when any of head_img_url, name or grade is empty; the page is opened in
            // PTSecondAct with FillUserInforFrag.FID and the VcJumpModel serialized to JSON by
            // Gson under "data".
            JsCallTool.VcJumpModel vmodel = new JsCallTool.VcJumpModel();
            //认证页面
            String url = GlobaleParms.getWebUrl("stu_fillUserInfor.html?vcType=0" + "1");
            vmodel.setUrl(url);
            vmodel.setData("1");
            //跳转到认证页面
            Intent loadIntent = new Intent(getActivity(), PTSecondAct.class);
            loadIntent.putExtra("fragmentId", FillUserInforFrag.FID);
            loadIntent.putExtra("data",
                    PTTools.getGson().toJson(vmodel));
            getActivity().startActivity(loadIntent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Horizontal strip of day tabs; the adapter's click listener is this fragment, so a tap goes
     * TabAdapter.onClick, then onItemClick, then notifyDataSetChange.
     */
    private void initRecyclerView() {
        mLayoutManager = new LinearLayoutManager(mRoot.getContext());
        //设置横向滑动
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        //绑定布局管理器
        mRv.setLayoutManager(mLayoutManager);
        //初始化适配器
        mTabAdapter = new TabAdapter();
        //给recycleView绑定适配器
        mRv.setAdapter(mTabAdapter);
        //设置监听
        mTabAdapter.setOnItemClickListener(this);
    }

    /**
     * 请求任何
     */
    private void httpAll() {
        //先检查网络，再做操作
        // When offline, neither the dialog nor any request is started, and a pull-to-refresh ends.
        if (!NetUtil.checkNet(getActivity())) {
            PTTools.toast(getActivity(), "请检查你的网络状况~");
            mLvInfo.onComplete();
            return;
        }
        //显示加载dialog
        PTDialogProfig.showProgressDialog(getActivity());
        //请求首页数据
        httpData();
        //请求当前课程
        httpCurCourse();
    }

    /**
     * Posts an empty parameter object to F_QueryIndexData; each reply path calls updateUI, so the
     * dialog shown by httpAll is dismissed even on error.
     */
    private void httpData() {

        PTPostObject jp = new PTPostObject();
        //请求
        PTHttpManager.getInstance().postHttpData(ContantValue.F_QueryIndexData, jp, new ObjNetData<HomeBean>() {

            @Override
            public void onResponse(ObjNetData.NetModel<HomeBean> response) {
                if (response.getErrorcode() == 0) {
                    // Only this reply ends the pull-to-refresh on success; the course-list reply
                    // calls onComplete only on a non-zero error code.
                    mLvInfo.onComplete();
                    mHomeBean = response.getModel();

                    // With a null model mWeek keeps its previous value, so the old tabs and title
                    // stay on screen.
                    if (mHomeBean == null) {
                        updateUI();
                        return;
                    }

                    mWeek = mHomeBean.week_course_status;
                    // The banner hides for a count of zero or less; a count of 3 shows the "当前有 3
                    // 条拼课课程" text and a tap opens the list.
                    if (mHomeBean.fight_course_num <= 0) {
                        mTvFight.setVisibility(View.GONE);
                    } else {
                        mTvFight.setVisibility(View.VISIBLE);
                        mTvFight.setText("- 当前有 " + mHomeBean.fight_course_num + " 条拼课课程，点击查看详情 -");
                    }
                } else {
                    mLvInfo.onComplete();
                    PTTools.toast(getActivity(), response.getErrormessage());
                }
                // Runs after both branches; the null-model path returns after its own updateUI, so
                // each reply calls updateUI once.
                updateUI();
            }

            @Override
            public void onError(Call p1, Exception p2, int p3) {
                // Network failure: toast, end the pull gesture, and still run updateUI so the
                // dialog is closed.
                PTTools.toast(getActivity(), "网络错误");
                mLvInfo.onComplete();
                updateUI();
            }
        });
    }

    /**
     * 请求当前课程
     */
    private void httpCurCourse() {
        //先检查网络，再做操作
        // This has its own network check because tab clicks and a successful cancel call it
        // directly, without going through httpAll.
        if (!NetUtil.checkNet(getActivity())) {
            PTTools.toast(getActivity(), "请检查你的网络状况~");
            return;
        }
        //当前tab相对今天的天数偏移
        int inteval = mCurTab - 3;
        //设置请求参数
        PTPostObject jp = new PTPostObject();
        //添加参数
        jp.addParams("inteval", inteval);
        // The offset sent is the tab index minus 3: the default tab 3 sends 0, tab 0 sends -3 and
        // tab 6 sends 3.
        PTHttpManager.getInstance().postHttpData(ContantValue.F_QueryAppointCourseList, jp,
                new ObjListNetData<HomeBean.Course>() {

                    @Override
                    public void onResponse(ObjListNetData.NetModel<List<HomeBean.Course>> response) {
                        if (response.getErrorcode() == 0) {
                            // The old list is emptied before the field is replaced; a null model
                            // leaves mCurCourse null, which updateUI shows as the error view.
                            if (mCurCourse != null && mCurCourse.size() > 0)
                                mCurCourse.clear();
                            mCurCourse = response.getModel();
                        } else {
                            mLvInfo.onComplete();
                            PTTools.toast(getActivity(), response.getErrormessage());
                        }
                        //更新界面
                        updateUI();
                    }

                    @Override
                    public void onError(Call p1, Exception p2, int p3) {
                        // No onComplete here; updateUI still closes the dialog and shows the error
                        // view if the list is empty.
                        PTTools.toast(getActivity(), "网络错误");
                        updateUI();
                    }
                });
    }

    /**
     * 请求推送   策略用http
     */
    private void httpPush() {
        //设置请求参数
        PTPostObject jp = new PTPostObject();
        //添加参数
        jp.addParams("android", "true")//默认android端推送
                .addParams("teacher", "false") //学生端推送
                .addParams("title", "我是title")//推送标题
                .addParams("content", "我是content")//推送内容
                .addParams("opt", 110)//课程类型
                .addParams("id", 201)//课程id
                .addParams("link_url", "http://baidu.com/");//链接地址
        // Sends the fixed parameters built above to F_PushMessage; both callbacks are empty, so
        // the result is neither shown nor stored.
        PTHttpManager.getInstance().postHttpData(ContantValue.F_PushMessage, jp, new ObjListNetData<HomeBean.Course>() {
            @Override
            public void onResponse(ObjListNetData.NetModel<List<HomeBean.Course>> response) {
            }

            @Override
            public void onError(Call p1, Exception p2, int p3) {
                //必须写，哪怕啥代码没有
            }
        });
    }

    /**
     * 更新view界面
     */
    private void updateUI() {
        //隐藏dialog
        PTDialogProfig.dissMissDialog(getActivity());

        // The header title takes the date of the first day entry; without days, or with a null
        // first entry, the title keeps its last text.
        if (mWeek != null && mWeek.size() > 0) {
            WeekBean bw = mWeek.get(0);

            if (bw != null)
                mTvTitle.setText(bw.date);

        }

        //刷新顶部tab
        mTabAdapter.notifyDataSetChanged();

        // Both redraws run on every reply, since either reply can change what the tabs or rows
        // show.
        mCurAdapter.notifyDataSetChanged();

        // The header's error view doubles as the empty state, and tapping it retries through
        // onClick; the footer shows only when there are rows.
        if (mCurCourse == null || mCurCourse.size() == 0) {
            mErrorView.setVisibility(View.VISIBLE);
            mFootView.setVisibility(View.GONE);
        } else {
            mErrorView.setVisibility(View.GONE);
            mFootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ids arrive from the local broadcasts registered in initData. Payment success reloads only
     * the index data (tabs, banner), while a live-room refresh reloads both. Neither path shows
     * the progress dialog, but updateUI still calls dismiss.
     */
    @Override
    public void handleAction(int id, int act, Object obj) {
        switch (id) {
            case ConfirmPaymentFrag.IA_Pay_Success:

                httpData();
                break;
            //重新刷新数据
            case LiveFrag.IA_Refresh:
                //请求首页数据
                httpData();
                //请求当前课程
                httpCurCourse();
                break;
            default:
                super.handleAction(id, act, obj);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (mDelay.invalid())
            return;
        switch (v.getId()) {
            // activeBtn acts as the back button.
            case R.id.activeBtn:
                onBackPressed();
                break;
            // The banner opens FightCourseListFrag in SecondAct.
            case R.id.mTvFight:
                new BaseFragment.Builder(getContext(), SecondAct.class, FightCourseListFrag.FID)
                        .show();
                break;
            // The retry tap shows the dialog and then calls httpAll, which shows it again and
            // returns early if offline.
            case R.id.mRlError:
                //显示加载dialog
                PTDialogProfig.showProgressDialog(getActivity());
                //去请求数据
                httpAll();
                break;
            default:
                super.onClick(v);
                break;
        }

    }

    private void showError() {
        mErrorView.setVisibility(View.VISIBLE);
        mLvInfo.setVisibility(View.GONE);
    }

    /**
     * Pull gesture handler; when offline, httpAll ends the gesture itself through onComplete.
     */
    @Override
    public void onRefresh() {
        //去请求数据
        httpAll();
    }

    /**
     * Never reached while setCanLoadMore(false) from initData holds.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * position comes from the tag_index tag set in TabAdapter.onBindViewHolder, which is the index
     * into mWeek.
     */
    @Override
    public void onItemClick(View view, Object data, int position) {
        PTTools.loge("onItemClick >>> " + position);
        notifyDataSetChange(position);

    }

    private ArrayList<ArrayList<HomeBean.Course>> mAllCourse = new ArrayList<>();

    /**
     * 点击切换tab并查询对应的数据源
     *
     * @param position
     */
    private void notifyDataSetChange(int position) {
        // The rows are cleared and both adapters redrawn before the request, so the tab highlight
        // moves and the old day's rows vanish at once; no dialog is shown for this reload.
        mCurTab = position;
        //先检查mCurCourse  若有，就先清空
        if (mCurCourse != null && mCurCourse.size() > 0)
            mCurCourse.clear();
        if (mTabAdapter != null)
            mTabAdapter.notifyDataSetChanged();
        if (mCurAdapter != null)
            mCurAdapter.notifyDataSetChanged();
        //重新请求当前课程
        httpCurCourse();


    }

    /**
     * Default tab index; with the offset mCurTab - 3 in httpCurCourse it requests day offset 0.
     */
    private int mCurTab = 3;

    /**
     * Binds mWeek entries to tab cells; the highlight comes from comparing each position with
     * mCurTab, so a notify after mCurTab changes is enough to move it.
     */
    public class TabAdapter extends RecyclerView.Adapter<TabAdapter.ViewHolder> implements View.OnClickListener {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_tab, parent, false);
            // Every cell shares the adapter as its click listener; the cell's tags tell which tab
            // was hit.
            v.setOnClickListener(this);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Safe to index because getItemCount returns mWeek.size(), or 0 when mWeek is null.
            WeekBean bw = mWeek.get(position);
            PTTools.loge("v.getMeasuredHeight() >>> " + holder.itemView.getMeasuredHeight());
            if (bw == null)
                return;

            // textColor is only for the state label; the title color is set separately from the
            // mCurTab check just below.
            int textColor = R.color.gray_2E2E2E;
            if (mCurTab == position) {
                holder.mTvTitle.setTextColor(getResources().getColor(R.color.yellow_FF6F0F));
                holder.mLine.setBackgroundResource(R.color.yellow_FF6F0F);
            } else {
                holder.mTvTitle.setTextColor(getResources().getColor(R.color.gray_2E2E2E));
                holder.mLine.setBackgroundResource(R.color.gray_eeeeee);
            }

            // The entry with inteval 0 is labelled "今天", and every other entry shows its date.
            holder.mTvTitle.setText(bw.inteval == 0 ? "今天" : bw.date);
            // The date is the plain tag passed as data to onItemClick; the index goes under
            // R.id.tag_index and is read back in onClick.
            holder.itemView.setTag(bw.date);
            holder.itemView.setTag(R.id.tag_index, position);

            String title = null;
            int bgResId = R.drawable.btn_rectangle_gray3;
            // Status 0 is unbooked and 2 is finished, both with the gray background and text.
            // Status 1 is booked, with the white stroked background and orange text. Any other
            // status shows no label and no background.
            if (bw.status == 0) {
                title = "未预约";
            } else if (bw.status == 1) {
                title = "已预约";
                bgResId = R.drawable.btn_rectangle_white_stroke;
                textColor = R.color.yellow_FF6F0F;
            } else if (bw.status == 2) {
                title = "已结束";
            } else {
                bgResId = 0;
            }

            holder.mTvTabState.setText(title);
            holder.mTvTabState.setTextColor(getResources().getColor(textColor));
            holder.mTvTabState.setBackgroundResource(bgResId);
        }

        @Override
        public int getItemCount() {
            // Zero cells until the index reply sets mWeek.
            return mWeek == null ? 0 : mWeek.size();
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // The int cast unboxes the Integer stored under tag_index in onBindViewHolder; the
                // listener is null only until initRecyclerView sets it.
                mOnItemClickListener.onItemClick(view, view.getTag(), (int) view.getTag(R.id.tag_index));
            }

        }

        /**
         * Stores into the fragment's field, not the adapter's own state.
         */
        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            mOnItemClickListener = listener;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public CustomTextView mTvTitle, mTvTabState;
            public View mLine;

            public ViewHolder(View view) {
                super(view);
                mTvTitle = (CustomTextView) view.findViewById(R.id.mTvTitle);
                mTvTabState = (CustomTextView) view.findViewById(R.id.mTvTabState);
                mLine = view.findViewById(R.id.mLine);
            }

        }
    }

    /**
     * ListView adapter over mCurCourse; row views are recycled through the holder stored in each
     * view's tag.
     */
    public class CourseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCurCourse == null ? 0 : mCurCourse.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null while no list has been received; getCount is then 0, so the list does
            // not ask for rows.
            return mCurCourse == null ? null : mCurCourse.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its holder is stored in the tag only when no recycled view
            // is given; recycled views reuse the holder and are just refilled by update.
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.item_home, null);
                holder = new ViewHolder();
                holder.init(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.update(position);

            return view;
        }

        /**
         * Holds one row's views and handles taps on the photo, the status button and the share
         * label; each of those views carries the row's Course as its tag, set in update.
         */
        public class ViewHolder implements View.OnClickListener {
            private CustomTextView mTvTime, mTvSubTitle, mTvNum, mTvName,
                    mTvType, mTvCourseType, mTvCourseStatue, mTvShare;
            private RatingBar mRbar;
            private RecycleImageView mIvPhoto;
            /**
             * When true, taps on statuses 0, 1 (non type 1), 3, 4 and 5 fetch room info through
             * httpSubscribe instead of cancelling or doing nothing.
             */
            public boolean mTest = false;

            public void init(View view) {
                mTvTime = (CustomTextView) view.findViewById(R.id.mTvTime);
                mTvSubTitle = (CustomTextView) view.findViewById(R.id.mTvSubTitle);
                mTvNum = (CustomTextView) view.findViewById(R.id.mTvNum);
                mTvName = (CustomTextView) view.findViewById(R.id.mTvName);
                mTvType = (CustomTextView) view.findViewById(R.id.mTvType);
                mTvCourseType = (CustomTextView) view.findViewById(R.id.mTvCourseType);
                mTvCourseStatue = (CustomTextView) view.findViewById(R.id.mTvCourseStatue);
                mTvShare = (CustomTextView) view.findViewById(R.id.mTvShare);
                mRbar = (RatingBar) view.findViewById(R.id.mRbar);
                mIvPhoto = (RecycleImageView) view.findViewById(R.id.mIvPhoto);

                mTvCourseStatue.setOnClickListener(this);
                mIvPhoto.setOnClickListener(this);
                mTvShare.setOnClickListener(this);
            }

            public void update(int position) {
                HomeBean.Course course = mCurCourse.get(position);
                if (course == null)
                    return;
                // The tags let onClick find the course without the row position.
                mIvPhoto.setTag(course);
                mTvShare.setTag(course);
                mTvTime.setText(course.course_time);
                mTvSubTitle.setText(course.course_question);
                mTvNum.setText("课程编号: " + course.course_id);
                mTvName.setText(course.teacher_name);
                mRbar.setRating(course.teacher_stars);
                mIvPhoto.init(course.teacher_head_img_url, mOptPhoto);


                // Cert type 0 is gray, 1 yellow and 2 red; any other value leaves no label text
                // over the gray background.
                String teacher_cert_type = null;
                int teacher_type_bg = R.drawable.btn_rectangle_gray6;
                if (course.teacher_cert_type == 0) {
                    teacher_cert_type = "普通";
                    teacher_type_bg = R.drawable.btn_rectangle_gray6;
                } else if (course.teacher_cert_type == 1) {
                    teacher_cert_type = "专业";
                    teacher_type_bg = R.drawable.btn_rectangle_yellow2;
                } else if (course.teacher_cert_type == 2) {
                    teacher_cert_type = "特约";
                    teacher_type_bg = R.drawable.btn_rectangle_red2;
                }

                mTvType.setText(teacher_cert_type);
                mTvType.setBackgroundResource(teacher_type_bg);

                String course_type = "";

                // Reset on each bind because rows are reused; only ClassType_SubFight courses turn
                // the share label back on.
                mTvShare.setVisibility(View.GONE);
                if (course.course_type == ShareData.ClassType_Realtime) {
                    course_type = "即时问";
                } else if (course.course_type == ShareData.ClassType_Sub1v1) {
                    course_type = "1对1";
                } else if (course.course_type == ShareData.ClassType_SubFight) {
                    course_type = "拼课";
                    mTvShare.setVisibility(View.VISIBLE);
                } else if (course.course_type == ShareData.ClassType_MirClass) {
                    course_type = "微课堂";
                } else if (course.course_type == ShareData.ClassType_School) {
                    course_type = "学堂";
                }

                mTvCourseType.setText(course_type);


                // Status decides the button text and background. For example, status 1 reads
                // "进入教室" for a ClassType_Realtime course and "拼课失败" otherwise, both on gray; any
                // status outside 0 to 7 shows "未知状态" on gray.
                String course_status = "未知状态";
                int statue_bg = R.drawable.btn_rectangle_gray6;
                //status 状态对应的按钮文字与背景
                if (course.status == 0) {
                    course_status = "取消预约";
                    statue_bg = R.drawable.btn_rectangle_yellow3;
                } else if (course.status == 1) {
                    course_status = course.course_type == ShareData.ClassType_Realtime ? "进入教室" : "拼课失败";
                    statue_bg = R.drawable.btn_rectangle_gray6;
                } else if (course.status == 2) {
                    course_status = "进入教室";
                    statue_bg = R.drawable.btn_rectangle_yellow2;
                } else if (course.status == 3) {
                    course_status = "已结束";
                } else if (course.status == 4) {
                    course_status = "用户已取消";
                } else if (course.status == 5) {
                    course_status = "老师已取消";
                } else if (course.status == 6) {
                    course_status = "进入教室";
                    statue_bg = R.drawable.btn_rectangle_yellow2;
                } else if (course.status == 7) {
                    course_status = "进入教室";
                    statue_bg = R.drawable.btn_rectangle_yellow2;
                }
                mTvCourseStatue.setText(course_status);
                mTvCourseStatue.setBackgroundResource(statue_bg);
                // onClick reads this tag to choose the action for the same status.
                mTvCourseStatue.setTag(course);

            }


            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.mIvPhoto:
                        HomeBean.Course tag = (HomeBean.Course) view.getTag();
                        if (tag == null)
                            return;

                        // The photo opens TeacherFrag in SecondAct with the course's teacher_id
                        // under "id".
                        new BaseFragment.Builder(view.getContext(), SecondAct.class, TeacherFrag.FID)
                                .with("id", tag.teacher_id)
                                .show();
                        break;
                    case R.id.mTvCourseStatue:
                        //跳转到相应的直播页面
                        Object tag2 = view.getTag();
                        // The instanceof check also rejects a null tag.
                        if (tag2 instanceof HomeBean.Course) {
                            HomeBean.Course course = (HomeBean.Course) tag2;
                            if (course == null)
                                return;
                            // Status 0 (button reads "取消预约") cancels the booking through
                            // httpCancelCourse unless mTest is set.
                            if (course.status == 0) {
                                //取消课程  课程类型 1即时问 2一对一 3拼课 4微课堂
                                if (mTest)
                                    httpSubscribe(course);
                                else
                                    httpCancelCourse(course);
                            } else if (course.status == 1) {
                                //即时问以外的课程取消预约
                                if (1 != course.course_type) {
                                    // For status 1, a course whose course_type is 1 does nothing
                                    // on tap; other types behave as in status 0.
                                    if (mTest)
                                        httpSubscribe(course);
                                    else
                                        httpCancelCourse(course);
                                }
                            } else if (course.status == 2 || course.status == 6 || course.status == 7) {
                                //进入教室--->1对1、拼课课堂，微课堂
                                if (course.course_type == ShareData.ClassType_Sub1v1 || course.course_type == ShareData.ClassType_SubFight) {
                                    // 1-to-1 and group courses fetch booking info and open the
                                    // live screen; micro-classes use their own query; other types
                                    // do nothing on tap.
                                    httpSubscribe(course);
                                } else if (course.course_type == ShareData.ClassType_MirClass) {
                                    httpMicClass(course);
                                }
                            } else if (course.status == 3) {
                                //已结束
                                if (mTest) {
                                    // Statuses 3, 4 and 5 act only when mTest is set.
                                    httpSubscribe(course);
                                }
                            } else if (course.status == 4) {
                                //用户已取消
                                if (mTest)
                                    httpSubscribe(course);
                            } else if (course.status == 5) {
                                //老师已取消
                                if (mTest)
                                    httpSubscribe(course);
                            }
                        }
                        break;
                    case R.id.mTvShare:
                        //分享功能
                        HomeBean.Course btag = (HomeBean.Course) view.getTag();
                        // Only group-course rows show the share label, so the tag is the group
                        // course to invite others to.
                        if (btag == null)
                            return;
                        UserBean user = IUser.Dao.getUser();
                        if (user == null)
                            return;
                        // The null check above returns first, so user is non-null from here and
                        // student is always user.name.
                        String code = user.student_no;
                        String student = user == null ? "" : user.name;

                        //分享
                        Bitmap bp = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher);
                        PTShareTool.shareUrl(getActivity(),
                                student + "邀你一起拼着学——" + btag.course_question + "。",
                                student + "邀你一起拼着学——" + btag.course_question + "，把你和我的不解，都交给最优秀的教师来解惑。",
                                student + "邀你一起拼着学——" + btag.course_question + "，把你和我的不解，都交给最优秀的教师来解惑。",
                                "http://www.share.example/pinkeshare.html?student=" + Uri.encode(student) + "&content=" + Uri.encode(btag.course_question) + "&code=" + Uri.encode(code),
                                bp, null);
                        break;
                    default:
                        break;
                }

            }

            /**
             * 请求 1对1以及拼课
             *
             * @param course
             */
            private void httpSubscribe(HomeBean.Course course) {
                //先检查网络，再做操作
                if (!NetUtil.checkNet(getActivity())) {
                    // Offline taps only toast; no request is made.
                    PTTools.toast(getActivity(), "请检查你的网络状况~");
                    return;
                }
                // 设置请求参数
                PTPostObject jp = new PTPostObject();
                // 添加参数
                jp.addParams("course_id", course.course_id);

                // 请求
                PTHttpManager.getInstance().postHttpData(ContantValue.F_QueryYywInfo, jp,
                        new ObjNetData<SubscribeListBean.SubList>() {
                            @Override
                            public void onResponse(ObjNetData.NetModel<SubscribeListBean.SubList> response) {

                                // On success with a model, opens LiveFrag in LiveAct with the
                                // reply as JSON under "data" and the course's own course_type as
                                // "classType"; a null model is only logged.
                                if (response.getErrorcode() == 0) {
                                    SubscribeListBean.SubList bean = response.getModel();
                                    if (bean == null) {
                                        PTTools.loge("bean = null");
                                        return;
                                    }
                                    //内部跳转
                                    new BaseFragment.Builder(mRoot.getContext(), LiveAct.class, LiveFrag.FID)
                                            .with("data", JsonTree.toJSONString(bean))
                                            .with("classType", course.course_type)
                                            .show();
                                } else {
                                    PTTools.toast(getActivity(), response.getErrormessage());
                                }

                            }

                            @Override
                            public void onError(Call p1, Exception p2, int p3) {
                                // Failures only toast; the list is not reloaded.
                                PTTools.toast(getActivity(), "网络错误");
                            }
                        });
            }

            /**
             * 请求微课堂
             *
             * @param course
             */
            private void httpMicClass(HomeBean.Course course) {
                //先检查网络，再做操作
                if (!NetUtil.checkNet(getActivity())) {
                    // Offline taps only toast; no request is made.
                    PTTools.toast(getActivity(), "请检查你的网络状况~");
                    return;
                }
                // 设置请求参数
                PTPostObject jp = new PTPostObject();
                // 添加参数
                jp.addParams("course_id", course.course_id);

                // 请求
                PTHttpManager.getInstance().postHttpData(ContantValue.F_QueryWktInfo, jp,
                        new ObjNetData<MicClassListBean.MicClassList>() {

                            @Override
                            public void onResponse(ObjNetData.NetModel<MicClassListBean.MicClassList> response) {
                                if (response.getErrorcode() == 0) {
                                    // A null model is only logged, and nothing is shown to the
                                    // user.
                                    MicClassListBean.MicClassList bean = response.getModel();
                                    if (bean == null) {
                                        PTTools.loge("bean = null");
                                        return;
                                    }
                                    //判断课程进行中
                                    if (bean.wkt_info.status == 1 || bean.wkt_info.status == 2
                                            || bean.wkt_info.status == 6 || bean.wkt_info.status == 7) {
                                        // Opens the live screen only when wkt_info.status is 1, 2,
                                        // 6 or 7, always with ClassType_MirClass as the class
                                        // type; for example a reply with status 3 shows nothing at
                                        // all.
                                        new BaseFragment.Builder(mRoot.getContext(), LiveAct.class, LiveFrag.FID)
                                                .with("data", JsonTree.toJSONString(bean))
                                                .with("classType", ShareData.ClassType_MirClass).show();
                                    }
                                } else {
                                    PTTools.toast(getActivity(), response.getErrormessage());
                                }
                            }

                            @Override
                            public void onError(Call p1, Exception p2, int p3) {
                                PTTools.toast(getActivity(), "网络错误");
                            }
                        });
            }

            /**
             * 取消课程
             *
             * @param course
             */
            private void httpCancelCourse(HomeBean.Course course) {
                //先检查网络，再做操作
                if (!NetUtil.checkNet(getActivity())) {
                    // Offline taps only toast; no request is made.
                    PTTools.toast(getActivity(), "请检查你的网络状况~");
                    return;
                }
                // 设置请求参数
                PTPostObject jp = new PTPostObject();
                // 添加参数
                jp.addParams("course_type", course.course_type)
                        .addParams("course_id", course.course_id);

                // 请求
                PTHttpManager.getInstance().postHttpData(ContantValue.F_CancelAppointCourse, jp,
                        new ObjNetData<MicClassListBean.MicClassList>() {

                            @Override
                            public void onResponse(ObjNetData.NetModel<MicClassListBean.MicClassList> response) {
                                // Success reloads only the current tab's course list through
                                // httpCurCourse; the index data is not re-fetched, so the tab
                                // state labels keep their old values until the next full load.
                                if (response.getErrorcode() == 0) {
                                    //去请求当前课程重新初始化
                                    httpCurCourse();
                                } else {
                                    PTTools.toast(getActivity(), response.getErrormessage());
                                }
                            }

                            @Override
                            public void onError(Call p1, Exception p2, int p3) {
                                // Failures only toast, and the row keeps its cancel button.
                                PTTools.toast(getActivity(), "网络错误");
                            }
                        });
            }
        }
    }
}
