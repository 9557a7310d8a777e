/*
 * Lists the user's own realtime questions in a pull-to-refresh list; a tap either picks a teacher
 * or enters the classroom. Each load fetches only the first page and replaces the whole list. A
 * tap on a waiting question stores its id in mChooseId and opens the chooser. When local action
 * 8306 arrives that id moves to mEnterId and the list reloads, and the reload opens the classroom
 * for the matching row if its status now allows entry. Action 8307 only reloads. Status codes
 * index STATES for the row label, and isOn() decides which rows can be entered.
 */
package com.k12.student.frag.subscribe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.k12.student.R;
import com.k12.student.activity.LiveAct;
import com.k12.student.activity.SecondAct;
import com.k12.student.bean.acc.RealTimeBean;
import com.k12.student.common.ContantValue;
import com.k12.student.common.GlobaleParms;
import com.k12.student.core.IAct;
import com.k12.student.core.TitleFrag;
import com.k12.student.frag.live.LiveFrag;
import com.k12.student.frag.live.ShareData;
import com.k12.student.utils.CourseUtil;
import com.k12.student.utils.ImageLoderUtil;
import com.k12.student.utils.PTTools.ObjNetData;
import com.k12.student.utils.PTTools.PTHttpManager;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTTools;
import com.k12.student.view.PullRefreshListView;
import com.k12lib.afast.utils.NetUtil;
import com.k12lib.afast.view.RecycleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import okhttp3.Call;
import z.frame.BaseFragment;
import z.frame.ICommon.Util;
import z.frame.JsonTree;

/**
 * 即时问：我的即时问。等老师的问题选老师（8600），选定后（8306）刷新并进入教室；离开教室（8307）刷新。
 */
public class RealTimeFrag extends TitleFrag implements IAct, PullRefreshListView.PullRefreshListener,
        AdapterView.OnItemClickListener {
    /**
     * Labels indexed by status 0 to 7; statuses 2, 6 and 7 share 进入教室 and are exactly the ones
     * isOn accepts.
     */
    private static final String[] STATES = {"选择老师", "拼课失败", "进入教室", "已结束", "用户已取消", "老师已取消", "进入教室", "进入教室"};
    private PullRefreshListView mLv;
    /**
     * Backing list for RowAdapter; only a successful httpList reply replaces its contents.
     */
    private ArrayList<RealTimeBean.RealTimeList> mList = new ArrayList<>();
    private BaseAdapter mAdapter;
    /**
     * Round-corner image options built once and shared by every row.
     */
    private DisplayImageOptions mOpt;
    /** 正在选老师的问题，选定后进入教室的问题 */
    private String mChooseId, mEnterId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_my_realtime, null);
            mLv = (PullRefreshListView) findViewById(R.id.mLv);
            View empty = findViewById(R.id.mRlEmpty);
            empty.setOnClickListener(this);
            mLv.setEmptyView(empty);
            // Pull-down refresh is on; onLoadMore does nothing, so only the first page is ever
            // shown.
            mLv.setCanRefresh(true);
            mLv.setPullRefreshListener(this);
            mLv.setOnItemClickListener(this);
            mOpt = ImageLoderUtil.setImageRoundLogder(R.mipmap.ic_launcher, app.px(5f));
            mLv.setAdapter(mAdapter = new RowAdapter());
            // Registered once, in the same block as the first load.
            registerLocal(8306);
            registerLocal(8307);
            httpList();
        }
        return mRoot;
    }

    @Override
    public void clickRefresh() {
        super.clickRefresh();
        // mLv is null before the view exists, and httpList needs it for onComplete.
        if (mLv != null)
            httpList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mRlEmpty)
            httpList();
        else
            super.onClick(v);
    }

    @Override
    public void handleAction(int what, int arg1, Object arg2) {
        if (what == 8306) {
            // Takes the last chosen question, so the next successful load tries to enter it; if
            // none was chosen it is null and nothing opens.
            mEnterId = mChooseId;
            httpList();
        } else if (what == 8307) {
            httpList();
        } else {
            super.handleAction(what, arg1, arg2);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition accounts for any header rows, whose items can be null; null rows and
        // rows without jsw_info are ignored.
        RealTimeBean.RealTimeList row = (RealTimeBean.RealTimeList) parent.getItemAtPosition(position);
        if (row == null || row.jsw_info == null)
            return;
        // Status 0 opens the teacher chooser; other statuses that isOn rejects do nothing on tap.
        if (row.jsw_info.status == 0) {
            mChooseId = row.jsw_info.course_id;
            // Opened in SecondAct with the question id under "id".
            new BaseFragment.Builder(mRoot.getContext(), SecondAct.class, ChooseTeacherFrag.FID)
                    .with("id", mChooseId).show();
        } else if (isOn(row)) {
            enter(row);
        }
    }

    private static boolean isOn(RealTimeBean.RealTimeList row) {
        int s = row.jsw_info.status;
        return s == 2 || s == 6 || s == 7;
    }

    private void enter(RealTimeBean.RealTimeList row) {
        // The whole row goes to the classroom as JSON, and classType tells it which kind of bean
        // to read.
        new BaseFragment.Builder(mRoot.getContext(), LiveAct.class, LiveFrag.FID)
                .with("data", JsonTree.toJSONString(row))
                .with("classType", ShareData.ClassType_Realtime).show();
    }

    private void httpList() {
        // Offline, the spinner is stopped at once so the list does not stay in its refreshing
        // state.
        if (!NetUtil.checkNet(getActivity())) {
            showShortToast(getResources().getString(R.string.net_error));
            mLv.onComplete();
            return;
        }
        // isme 1, pageno 1 and pagesize QueryNum: always the first page of the user's own
        // questions.
        PTPostObject params = new PTPostObject().addParams("isme", 1).addParams("pagesize", GlobaleParms.QueryNum).addParams("pageno", 1);
        PTHttpManager.getInstance().postHttpData(ContantValue.F_QueryMyJswList, params, new ObjNetData<RealTimeBean>() {
            @Override
            public void onResponse(NetModel<RealTimeBean> response) {
                // Called first in both callbacks so the pull spinner ends whatever the outcome.
                mLv.onComplete();
                if (response.getErrorcode() != 0) {
                    PTTools.toast(getActivity(), response.getErrormessage());
                    // The old rows stay; the empty-view text switches to the error string and
                    // shows only if the list is empty.
                    Util.setText(mRoot, R.id.mTvError, R.string.net_error2);
                    return;
                }
                // Cleared only after a successful reply; a missing jsw_list leaves the list empty
                // and shows the no-question text.
                mList.clear();
                RealTimeBean bean = response.getModel();
                if (bean != null && bean.jsw_list != null)
                    mList.addAll(bean.jsw_list);
                Util.setText(mRoot, R.id.mTvError, "你还没有即时问");
                mAdapter.notifyDataSetChanged();
                // mEnterId is consumed before the loop, so entry is tried on this one load only,
                // even if the row is not yet enterable.
                String enterId = mEnterId;
                mEnterId = null;
                for (RealTimeBean.RealTimeList row : mList) {
                    // E.g. after a teacher is chosen for question 42, a reload returning it with
                    // status 2 opens the classroom; with status 1 nothing opens.
                    if (enterId != null && row.jsw_info != null && TextUtils.equals(enterId, row.jsw_info.course_id) && isOn(row))
                        enter(row);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mLv.onComplete();
                PTTools.toast(getActivity(), "网络错误");
                Util.setText(mRoot, R.id.mTvError, R.string.net_error2);
            }
        });
    }

    @Override
    public void onRefresh() {
        httpList();
    }

    @Override
    public void onLoadMore() {
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // A null convertView is inflated; otherwise the recycled view is rebound.
            if (v == null)
                v = View.inflate(parent.getContext(), R.layout.item_my_realtime, null);
            RealTimeBean.RealTimeInfo info = mList.get(position).jsw_info;
            // A row without jsw_info is returned without binding.
            if (info == null)
                return v;
            Util.setText(v, R.id.mTvTitle, info.title);
            Util.setText(v, R.id.mTvSubTitle, CourseUtil.getSubject(info.subject));
            Util.setText(v, R.id.mTvTime, info.publish_time);
            Util.setText(v, R.id.mTvDesc, info.content);
            // A status below 0 or at least STATES.length shows 未知状态 instead of indexing out of
            // range.
            Util.setText(v, R.id.mTvState, info.status >= 0 && info.status < STATES.length ? STATES[info.status] : "未知状态");
            ((RecycleImageView) v.findViewById(R.id.mIvPhoto)).init(info.img_list != null && info.img_list.size() > 0
                    ? info.img_list.get(0).img_url : null, mOpt);
            return v;
        }
    }
}
