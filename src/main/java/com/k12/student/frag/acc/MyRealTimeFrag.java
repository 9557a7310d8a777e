/*
 * Shows a pull-to-refresh, paged list of real-time questions fetched with "isme" set to 1, with a
 * footer once every row is loaded and an empty view that doubles as a retry button. The view is
 * built once, then initData wires the list and asks for page one. onRefresh, onLoadMore and the
 * retry click all go through httpRealTime, whose callback fills the shared mList, records the
 * total and calls updateUI. The adapter binds each row straight from mList, and initError picks
 * the placeholder text for a failed request or an empty result.
 */
package com.k12.student.frag.acc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.k12.student.R;
import com.k12.student.bean.acc.RealTimeBean;
import com.k12.student.common.ContantValue;
import com.k12.student.common.GlobaleParms;
import com.k12.student.core.IAct;
import com.k12.student.core.TitleFrag;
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

public class MyRealTimeFrag extends TitleFrag implements IAct,PullRefreshListView.PullRefreshListener{

    public static final int FID = 9400;

    /**个人中心实时问答列表*/
    private static final int Http_RealTime = 9401;

    private RealTimeAdapter mAdapter;
    private RealTimeBean mRealBean;
    /**
     * Rows shared by the request callback and the adapter; cleared only by a successful first-page
     * result, otherwise each loaded page is appended.
     */
    private ArrayList<RealTimeBean.RealTimeList> mList = new ArrayList<>();

    private PullRefreshListView mLv;
    private RelativeLayout mRlEmpty;

    public static final int FIRST_PAGE = 1;
    /** 当前页 */
    private int mCurrPage = FIRST_PAGE;
    /**
     * The server's total count, compared with mList.size() in updateUI to decide whether more
     * pages exist; it stays 0 until a successful response carries a body.
     */
    private int mTotalNum;
    /**
     * Footer shown once the list holds every row, marking the end of the data.
     */
    private View mFootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRoot is kept across view recreations, so the layout is inflated, and the first request
        // sent, only once per fragment instance.
        if(mRoot == null){
            mRoot = inflater.inflate(R.layout.frg_my_realtime,null);
            initView();
            initData();
        }
        return mRoot;
    }

    private DisplayImageOptions mOpt;
    private void initView() {
        mLv = (PullRefreshListView) findViewById(R.id.mLv);
        mRlEmpty = (RelativeLayout) findViewById(R.id.mRlEmpty);

        // Inflated against mLv for its layout params but not attached; addFooterView adds it to
        // the list.
        mFootView = LayoutInflater.from(mRoot.getContext()).inflate(R.layout.layout_footview, mLv, false);
    }

    private void initData() {
        // The row image options must exist before the adapter binds any row, since every
        // ViewHolder.update passes mOpt; the launcher icon is the placeholder.
        mOpt = ImageLoderUtil.setImageRoundLogder(R.mipmap.ic_launcher, app.px(5f));

        mAdapter = new RealTimeAdapter();
        mLv.setAdapter(mAdapter);
        mLv.setCanRefresh(true);
        mLv.setPullRefreshListener(this);
        mLv.setEmptyView(mRlEmpty);
        mLv.addFooterView(mFootView);
        // The empty view is clickable, so tapping it retries page one through onClick.
        mRlEmpty.setOnClickListener(this);

        httpRealTime(FIRST_PAGE, true);

    }

    /**
     * @Purpose 更新页面
     */
    private void updateUI() {

        // Example: with mTotalNum 25, after 20 rows load-more stays on; at 25 rows the footer
        // shows and load-more stops. After a failure with nothing loaded, 0 >= 0 also shows the
        // footer and stops load-more.
        if (mList.size() >= mTotalNum) {
            mFootView.setVisibility(View.VISIBLE);
            mLv.setCanLoadMore(false);
        } else {
            mFootView.setVisibility(View.GONE);
            mLv.setCanLoadMore(true);
        }

        // Redraws the list from mList; the empty view appears when the list has no rows.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mRlEmpty:
                mRlEmpty.setVisibility(View.GONE);
                mLv.setVisibility(View.VISIBLE);
                // Retries with the progress dialog shown, unlike a pull refresh.
                httpRealTime(FIRST_PAGE, true);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * @Purpose 发送网络请求
     */
    public void httpRealTime(int pageNo, boolean showDialog) {

        // With no network the request is skipped, and the pull indicator is completed here.
        if (!NetUtil.checkNet(getActivity())) {
            showShortToast(getResources().getString(R.string.net_error));
            mLv.onComplete();
            return;
        }

        // Only a first-page request resets the counter here; later pages move it when they
        // have loaded.
        if (pageNo == FIRST_PAGE) {
            mCurrPage = FIRST_PAGE;
        }

        if (showDialog) {
            PTDialogProfig.showProgressDialog(getActivity());
        }

        // The page size comes from GlobaleParms.QueryNum and the page number from the caller.
        PTPostObject params = new PTPostObject()
                .addParams("isme", 1)
                .addParams("pagesize", GlobaleParms.QueryNum)
                .addParams("pageno", pageNo);
        PTHttpManager.getInstance().postHttpData(ContantValue.F_QueryMyJswList, params, new ObjNetData<RealTimeBean>(){

            @Override
            public void onResponse(ObjNetData.NetModel<RealTimeBean> response) {
                // The dialog is dismissed and the pull indicator completed on every response,
                // whether or not a dialog was shown.
                PTDialogProfig.dissMissDialog(getActivity());
                mLv.onComplete();

                // Error code 0 means success; any other code keeps the current rows and only shows
                // the server message.
                if (response.getErrorcode() == 0) {

                    RealTimeBean realBean = response.getModel();

                    // The counter moves only when a page has loaded, so a failed page is asked for
                    // again. Only a first-page result replaces the rows.
                    mCurrPage = pageNo;
                    if(mCurrPage == FIRST_PAGE) {
                        mList.clear();
                    }

                    if (realBean != null) {
                        // The total is taken from each successful page, so a changed count on the
                        // server moves the end-of-list point.
                        mTotalNum = realBean.jsw_total_num;
                        //广播即时问总数
                        BaseFragment.broadcast(7601, 0, realBean.jsw_total_num);

                        ArrayList<RealTimeBean.RealTimeList> list = realBean.jsw_list;
                        if (list != null && list.size()>0) {
                            mList.addAll(list);
                        }
                    }

                    // mList is never null here; an empty list after a successful load means no
                    // questions, so the no-data text is set.
                    if(mList == null || mList.size() == 0) {
                        initError(1);
                    }

                    updateUI();

                } else {
                    // On a server error the rows already loaded stay and the placeholder gets the
                    // network-error text.
                    PTTools.toast(getActivity(), response.getErrormessage());
                    updateUI();
                    initError(0);

                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                PTDialogProfig.dissMissDialog(getActivity());
                PTTools.toast(getActivity(), "网络错误");

                // On a transport failure the loaded rows and mCurrPage are left as they were, so
                // the next load-more asks for the same page again.
                updateUI();
                initError(0);
                mLv.onComplete();

            }
        });

    }

    public class RealTimeAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The row count is read live from mList, so notifyDataSetChanged reflects appends and
            // clears.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object or id is given; rows are bound only by position through
            // ViewHolder.update.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row reuses its holder from the view tag; the holder is rebound on every
            // call, so no field keeps an old row's data.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(),R.layout.item_my_realtime, null);
                holder = new ViewHolder();
                holder.init(convertView);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.update(position);

            return convertView;
        }

        public class ViewHolder implements View.OnClickListener{
            private RealTimeBean.RealTimeInfo mCourseBean;
            private RealTimeBean.RealTimeList mRealBean;
            private CustomTextView mTvTitle;
            private CustomTextView mTvSubTitle;
            private CustomTextView mTvTime;
            private CustomTextView mTvState;
            private CustomTextView mTvDesc;
            private RecycleImageView mIvPhoto;

            public void init(View convertView) {

                mTvTitle = (CustomTextView) convertView.findViewById(R.id.mTvTitle);
                mTvSubTitle = (CustomTextView) convertView.findViewById(R.id.mTvSubTitle);
                mTvTime = (CustomTextView) convertView.findViewById(R.id.mTvTime);
                mTvState = (CustomTextView) convertView.findViewById(R.id.mTvState);
                mTvDesc = (CustomTextView) convertView.findViewById(R.id.mTvDesc);
                mIvPhoto = (RecycleImageView) convertView.findViewById(R.id.mIvPhoto);

                mTvState.setOnClickListener(this);
            }

            public void update(int pos) {
                // A null row returns early and leaves the recycled view showing its previous
                // content.
                mRealBean = mList.get(pos);
                if(mRealBean == null) {
                    return;
                }

                mCourseBean = mRealBean.jsw_info;

                // Without question info every field is cleared so a recycled row shows no stale
                // text or image.
                if(mCourseBean == null) {
                    mTvTitle.setText(null);
                    mTvSubTitle.setText(null);
                    mTvTime.setText(null);
                    mTvState.setText(null);
                    mTvDesc.setText(null);
                    mIvPhoto.init(null, mOpt);
                    return;
                }

                mTvTitle.setText(mCourseBean.title);
                mTvSubTitle.setText(CourseUtil.getSubject(mCourseBean.subject));
                mTvTime.setText(mCourseBean.publish_time);

                // Status maps to a label: 2, 6 and 7 all give "进入教室", and any value outside 0–7
                // gives "未知状态".
                String state = mCourseBean.status == 0 ? "取消预约" :
                        mCourseBean.status == 1 ? "拼课失败" :
                                mCourseBean.status == 2 ? "进入教室" :
                                        mCourseBean.status == 3 ? "已结束" :
                                                mCourseBean.status == 4 ? "用户已取消" :
                                                        mCourseBean.status == 5 ? "老师已取消" :
                                                                mCourseBean.status == 6 ? "进入教室" :
                                                                        mCourseBean.status == 7 ? "进入教室" :  "未知状态";
                mTvState.setText(state);
                // The same gray background is set for every status.
                mTvState.setBackgroundResource(R.drawable.btn_rectangle_gray6);
                mTvDesc.setText(mCourseBean.content);


                // Only the first image of the list is shown; with none the placeholder is.
                if(mCourseBean.img_list != null && mCourseBean.img_list.size()>0) {
                    mIvPhoto.init(mCourseBean.img_list.get(0).img_url,mOpt);
                } else {
                    mIvPhoto.init(null, mOpt);
                }
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.mTvState:
                        break;
                }
            }
        }
    }

    /**
     * @Purpose 加载失败占位图，主要是用来区分网络加载失败、无数据等错误
     */
    public void initError(int state) {

        // State 0 selects the network-error text; any other value, as the 1 passed for an empty
        // result, selects the no-question text.
        if(state == 0) {
            ICommon.Util.setText(mRoot,R.id.mTvError,R.string.net_error2);
        }else{
            ICommon.Util.setText(mRoot,R.id.mTvError,"你还没有即时问");
        }

    }


    @Override
    public void onRefresh() {
        // A pull refresh reloads page one without a dialog; httpRealTime resets mCurrPage and the
        // success callback replaces the rows.
        httpRealTime(FIRST_PAGE, false);
    }

    @Override
    public void onLoadMore() {
        // Page n+1 is asked for; the counter moves when it has loaded.
        httpRealTime(mCurrPage + 1, false);
    }
}
