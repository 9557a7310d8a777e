/*
 * Lists the user's own micro-classroom courses in a pull-to-refresh list, loading them page by
 * page from a server query sent with isme=1. httpMir is the single loader: first entry, empty-view
 * retry, pull-to-refresh and load-more all go through it, and its callbacks fill mList, which
 * WktAdapter reads directly. After each reply, updateUI compares the rows held with the server's
 * total to toggle the footer and load-more. Each row's ViewHolder binds teacher and course data
 * and opens the teacher's page when the photo is tapped; its helpers can cancel a booking (then
 * reload page 1) or fetch course details and open the live classroom.
 */
package com.k12.student.frag.acc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.k12.student.R;
import com.k12.student.activity.LiveAct;
import com.k12.student.bean.UserBean;
import com.k12.student.bean.subscribe.MicClassBean;
import com.k12.student.bean.subscribe.MicClassListBean;
import com.k12.student.bean.subscribe.TeacherBean;
import com.k12.student.common.ContantValue;
import com.k12.student.common.GlobaleParms;
import com.k12.student.core.IAct;
import com.k12.student.core.TitleFrag;
import com.k12.student.frag.home.TeacherFrag;
import com.k12.student.frag.live.LiveFrag;
import com.k12.student.frag.live.ShareData;
import com.k12.student.utils.CourseUtil;
import com.k12.student.utils.ImageLoderUtil;
import com.k12.student.utils.PTTools.ObjNetData;
import com.k12.student.utils.PTTools.PTDialogProfig;
import com.k12.student.utils.PTTools.PTHttpManager;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTTools;
import com.k12.student.view.CustomTextView;
import com.k12.student.view.PullRefreshListView;
import com.k12lib.afast.utils.NetUtil;
import com.k12lib.afast.view.RecycleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import okhttp3.Call;

import z.frame.BaseFragment;
import z.frame.ICommon;
import z.frame.JsonTree;

/**
 * 我的直播课
 */
public class MyMirClassFrag extends TitleFrag implements IAct, PullRefreshListView.PullRefreshListener {
    /**
     * Base for this fragment's request ids; the ids below are derived from it, so
     * IA_HttpCancelCourse is 9302.
     */
    public static final int FID = 9300;
    public static final int FIRST_PAGE = 1;
    private UserBean mUser;
    private PullRefreshListView mLv;
    private RelativeLayout mRlEmpty;
    private DisplayImageOptions mOpt, mOptPhoto;
    private WktAdapter mAdapter;
    private int mTotalNum;
    /**
     * Last page that loaded; onLoadMore asks for mCurrPage + 1, and a page-1 request resets it to
     * FIRST_PAGE before sending.
     */
    private int mCurrPage = FIRST_PAGE;
    /**
     * Shared with WktAdapter, which indexes it directly; it is replaced only when page 1 loads and
     * is appended to by later pages.
     */
    private ArrayList<MicClassListBean.MicClassList> mList = new ArrayList<>();
    /**
     * Shown only when every row the server reports is already in mList (see updateUI).
     */
    private View mFootView;

    private static final int Http_MicClassList = FID + 1;

    private static final int Http_MicClass = FID+1;
    public static final int IA_HttpCancelCourse = FID+2;//取消预约

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept, so returning to this fragment reuses the view
        // and its loaded rows instead of querying again; initView must run before initData, which
        // uses mLv and mFootView.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_my_mirclass, null);
            initView();
            initData();
        }
        return mRoot;
    }

    private void initView() {
        mLv = (PullRefreshListView) findViewById(R.id.mLv);
        mRlEmpty = (RelativeLayout) findViewById(R.id.mRlEmpty);
        // Inflated with mLv as parent but not attached, so it gets list layout params; initData
        // adds it as the footer.
        mFootView = LayoutInflater.from(mRoot.getContext()).inflate(R.layout.layout_footview, mLv, false);
    }

    private void initData() {
        // Teacher photos use a large rounding (app.px(200)) to appear round; course covers get a
        // slight rounding of app.px(5).
        mOptPhoto = ImageLoderUtil.setImageRoundLogder(R.mipmap.bg_default_photo, app.px(200));
        mOpt = ImageLoderUtil.setImageRoundLogder(R.mipmap.ic_launcher, app.px(5));

        mAdapter = new WktAdapter();
        mLv.setAdapter(mAdapter);
        // 刷新
        mLv.setCanRefresh(true);

        // 加载
        mLv.setCanLoadMore(true);
        mLv.addFooterView(mFootView);

        mLv.setPullRefreshListener(this);
        // The list shows mRlEmpty whenever the adapter has no rows; tapping it retries via
        // onClick.
        mLv.setEmptyView(mRlEmpty);

        mRlEmpty.setOnClickListener(this);

        // 第一次进来
        httpMir(FIRST_PAGE, true);
    }


    /**
     * Called after every reply, success or failure, so footer and load-more always match the
     * latest mList and mTotalNum.
     */
    private void updateUI() {
        // 1.刷新尾部加载更多
        if (mList.size() >= mTotalNum) {
            mFootView.setVisibility(View.VISIBLE);
            mLv.setCanLoadMore(false);
        } else {
            mFootView.setVisibility(View.GONE);
            mLv.setCanLoadMore(true);
        }
        // 2.刷新adapter
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mRlEmpty: {
                // Hidden while page 1 reloads with the progress dialog; the list shows it again if
                // the reply leaves no rows.
                mRlEmpty.setVisibility(View.INVISIBLE);
                httpMir(FIRST_PAGE, true);
                break;
            }

            default:
                // Any other id is handled by TitleFrag.
                super.onClick(v);
                break;
        }
    }

    /**
     * 查询我的微课堂
     *
     * @param showDialog 是否显示 加载对话框
     */
    public void httpMir(int page, boolean showDialog) {
        // Without a network it returns before the page or the dialog changes, so the list keeps
        // its current rows; the pull-refresh or load-more state is ended.
        if (!NetUtil.checkNet(getActivity())) {
            showShortToast(getResources().getString(R.string.net_error));
            mLv.onComplete();
            return;
        }
        // Only page 1 resets the counter early, so after a failed refresh the next load-more still
        // asks for page 2.
        if (page == FIRST_PAGE) {
            mCurrPage = FIRST_PAGE;
        }

        if (showDialog) {
            // Refresh and load-more pass false because the list shows its own progress; first
            // entry, retry and the post-cancel reload show the dialog.
            PTDialogProfig.showProgressDialog(getActivity());
        }

        String url = ContantValue.F_QueryWktList;
        PTPostObject object = new PTPostObject()
                .addParams("pagesize", GlobaleParms.QueryNum)
                .addParams("pageno", page);
        // 是否查询自己的微课堂, 0：查询所有, 1：只查询自己的微课堂
        object.addParams("isme", 1);
        PTHttpManager.getInstance().postHttpData(url, object, new ObjNetData<MicClassListBean>() {
            @Override
            public void onResponse(NetModel<MicClassListBean> model) {
                // The dialog is dismissed and the list's refresh/load state ended whether or not a
                // dialog was shown.
                PTDialogProfig.dissMissDialog(getActivity());
                mLv.onComplete();
                if (model.getErrorcode() == 0) {
                    MicClassListBean listBean = model.getModel();
                    // mCurrPage moves only when a page has loaded. Only refresh and retry clear the
                    // list; load-more pages are appended after the rows already held.
                    mCurrPage = page;
                    if (mCurrPage == FIRST_PAGE) {
                        mList.clear();
                    }
                    if (listBean != null) {
                        // The server's total count decides in updateUI whether more pages remain. It
                        // is broadcast before the rows are appended, even when wkt_list is empty.
                        mTotalNum = listBean.total_num;
                        BaseFragment.broadcast(7601, 2, listBean.total_num);
                        ArrayList<MicClassListBean.MicClassList> wkt_list = listBean.wkt_list;
                        if (wkt_list != null && wkt_list.size() > 0) {
                            mList.addAll(wkt_list);
                        }
                    }
                    // 处理empty, 错误, 滑动到底部
                    if (mList == null || mList.size() == 0) {
                        initError(1);
                    }
                    updateUI();
                } else {
                    PTTools.toast(getActivity(), model.getErrormessage());
                    // A server error keeps the rows already held and sets the network-error text,
                    // which is seen only if the list is empty.
                    initError(0);
                    updateUI();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                PTDialogProfig.dissMissDialog(getActivity());
                PTTools.toast(getActivity(), "网络错误");
                // Like the error-code branch: rows stay, the error text is set, and mTotalNum
                // keeps its last value for updateUI.
                initError(0);
                updateUI();
                mLv.onComplete();
            }
        });
    }

    /**
     * 0:网络错误
     */
    public void initError(int type) {
        // Type 0 sets the network-error text; any other value sets the no-classroom text.
        if (type == 0) {
            ICommon.Util.setText(mRoot, R.id.mTvError, R.string.net_error2);
        } else {
            ICommon.Util.setText(mRoot, R.id.mTvError, "你还没有微课堂");
        }
    }

    @Override
    public void onRefresh() {
        // Page 1 clears and replaces mList only once the reply succeeds, so the old rows stay
        // visible while refreshing.
        httpMir(FIRST_PAGE, false);
    }

    @Override
    public void onLoadMore() {
        // After page 1 has loaded, load-more asks for page 2; mCurrPage moves when it has loaded.
        httpMir(mCurrPage + 1, false);
    }

    /**
     * Backed by the fragment's mList; item ids are plain positions.
     */
    public class WktAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList == null ? null : mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row view gets one ViewHolder, created at first inflation and kept in the view's
            // tag; recycled views reuse it.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_sub_mirclass, null);
                holder = new ViewHolder();
                holder.init(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rebinds on every getView, because a recycled view may show a different row.
            holder.update(position);
            return convertView;
        }

        /**
         * 列表项：老师信息与直播课信息
         */
        public class ViewHolder implements View.OnClickListener {
            private CustomTextView mTvName,      // 名字
                    mTvNum,       // 数量
                    mTvSubTitle,  // 学段 | 学科
                    mTvState,     // 状态按钮
                    mTvTime,      // 上课时间
                    mTvTitle,     // 课程名称
                    mTvMoney,     // 收费
                    mTvTeacherNum;// 编号

            private RatingBar mRbar;


            private RecycleImageView mIvPhoto, mIvClass;

            /**
             * The row last bound by update; onClick reads it, so a recycled view acts on the row
             * it currently shows.
             */
            MicClassListBean.MicClassList mListBean;

            public void init(View view) {
                mTvName = (CustomTextView) view.findViewById(R.id.mTvName);
                mTvNum = (CustomTextView) view.findViewById(R.id.mTvNum);
                mTvSubTitle = (CustomTextView) view.findViewById(R.id.mTvSubTitle);
                mTvTime = (CustomTextView) view.findViewById(R.id.mTvTime);
                mTvMoney = (CustomTextView) view.findViewById(R.id.mTvMoney);
                mTvTeacherNum = (CustomTextView) view.findViewById(R.id.mTvTeacherNum);
                mTvTitle = (CustomTextView) view.findViewById(R.id.mTvTitle);
                mTvState = (CustomTextView) view.findViewById(R.id.mTvState);

                mIvPhoto = (RecycleImageView) view.findViewById(R.id.mIvPhoto);
                mIvClass = (RecycleImageView) view.findViewById(R.id.mIvClass);

                mRbar = (RatingBar) view.findViewById(R.id.mRbar);

                // Listeners are set once per holder; they work on whatever mListBean update last
                // stored.
                mTvState.setOnClickListener(this);
                mIvPhoto.setOnClickListener(this);
            }

            public void update(int position) {
                mListBean = mList.get(position);
                // A null row, or a missing teacher_info or wkt_info below, leaves those views as
                // they were set by the earlier binding.
                if (mListBean == null) {
                    return;
                }

                TeacherBean teacher_info = mListBean.teacher_info;

                // 老师信息
                if (teacher_info != null) {
                    // The period is shown as received and the subject code is turned into a name
                    // by CourseUtil, giving e.g. "period | subject name".
                    mTvSubTitle.setText(teacher_info.period + " | " + CourseUtil.getSubject(teacher_info.subject));
                    mTvTeacherNum.setText("编号:" + teacher_info.teacher_no);
                    mTvName.setText(teacher_info.teacher_name);
                    mRbar.setRating(teacher_info.getTeacher_stars());
                    mIvPhoto.init(teacher_info.teacher_head_img_url, mOptPhoto);
                }


                // Kept only when wkt_info is null; otherwise the gray background set after the
                // state text replaces it.
                mTvState.setBackgroundResource(R.drawable.btn_rectangle_yellow3);
                // 班次信息
                MicClassBean wkt_info = mListBean.wkt_info;
                if (wkt_info == null) {
                    _log("courseBean = null");
                    return;
                }
                mIvClass.init(wkt_info.cover_img_url, mOpt);
                mTvTime.setText("开课时间：" + wkt_info.course_time);
                mTvTitle.setText(wkt_info.course_name);
                // The empty-string prefix hands setText a String whatever type fee_scale has.
                mTvMoney.setText("" + wkt_info.fee_scale);
                mTvNum.setText(wkt_info.join_student);

                // 按课程状态显示按钮文字
                String stateText = wkt_info.status == 0 ? "取消预约"
                        : wkt_info.status == 1 ? ((wkt_info.course_type == 1) ? "进入教室" : "拼课失败")
                        : wkt_info.status == 2 ? "进入教室"
                        : wkt_info.status == 3 ? "已结束"
                        : wkt_info.status == 4 ? "用户已取消"
                        : wkt_info.status == 5 ? "老师已取消"
                        : wkt_info.status == 6 ? "进入教室"
                        : wkt_info.status == 7 ? "进入教室"
                        : "未知状态";
                mTvState.setText(stateText);
                mTvState.setBackgroundResource(R.drawable.btn_rectangle_gray6);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.mIvPhoto:{
                        // 如果点头像跳转到老师详情
                        if (mListBean == null) {
                            return;
                        }
                        // 教师信息
                        if (mListBean.teacher_info == null) {
                            return;
                        }

                        // Opens the teacher's detail page, passing teacher_id under the key "id".
                        new BaseFragment.Builder(MyMirClassFrag.this, new TeacherFrag())
                                .with("id", mListBean.teacher_info.teacher_id)
                        .show();
                        break;
                    }
                    case R.id.mTvState:
                        break;

                }
            }

            /**
             * 取消预约
             * @param bean 课程信息
             */
            private void httpCancelCourse(MicClassBean bean) {
                if (!NetUtil.checkNet(getActivity())) {
                    showShortToast("请检查你的网络状况~");
                    return;
                }
                PTPostObject object = new PTPostObject()
                        .addParams("course_type", bean.course_type)
                        .addParams("course_id", bean.course_id);
                PTHttpManager.getInstance().postHttpData(ContantValue.F_CancelAppointCourse, object, new ObjNetData<String>() {
                    @Override
                    public void onResponse(NetModel<String> model) {
                        if (model.getErrorcode() == 0) {
                            httpMir(FIRST_PAGE, true);
                        } else {
                            PTTools.toast(getActivity(), model.getErrormessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        PTTools.toast(getActivity(), "网络错误");
                    }
                });
            }

            /**
             * Fetches the full course record by course_id and, if the server returns one, opens
             * the live classroom with it; an error code or failed request only shows a toast.
             */
            private void httpMicClass(MicClassBean bean) {
                if (!NetUtil.checkNet(getActivity())) {
                    showShortToast("请检查你的网络状况~");
                    return;
                }
                PTPostObject object = new PTPostObject()
                        .addParams("course_id", bean.course_id);
                PTHttpManager.getInstance().postHttpData(ContantValue.F_QueryWktInfo, object, new ObjNetData<MicClassListBean.MicClassList>() {
                    @Override
                    public void onResponse(NetModel<MicClassListBean.MicClassList> model) {
                        if (model.getErrorcode() == 0) {

                            MicClassListBean.MicClassList micClass = model.getModel();
                            // A success reply without a model is logged and nothing opens.
                            if (micClass == null) {
                                _log("bean = null");
                                return;
                            }
                            // 进入直播课
                            new BaseFragment.Builder(mRoot.getContext(), LiveAct.class, LiveFrag.FID)
                                    .with("data", JsonTree.toJSONString(micClass))
                                    .with("classType", ShareData.ClassType_MirClass)
                                    .show();
                        } else {
                            PTTools.toast(getActivity(), model.getErrormessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        PTTools.toast(getActivity(), "网络错误");
                    }
                });
            }
        }
    }
}
