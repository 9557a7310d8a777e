/*
 * Paged, pull-to-refresh list of the user's school courses. onCreateView, onRefresh and onLoadMore
 * all go through httpList with a page number. A successful reply for page 1 replaces mList, later
 * pages append, and mPage records the last page loaded. The adapter is given mList once and is
 * notified after each change.
 */
package com.k12.student.frag.acc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.k12.student.R;
import com.k12.student.adapter.school.SchoolAdapter;
import com.k12.student.bean.school.SchoolBean;
import com.k12.student.common.ContantValue;
import com.k12.student.frag.BaseFm;
import com.k12.student.utils.PTTools.ObjListNetData;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTTools;
import com.k12.student.view.PullRefreshListView;
import com.k12lib.afast.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的学堂课程：type 1 已订阅（买过的），0 已发布；isme=1 只查自己的，每页 30 条
 */
public class MyXTFrag extends BaseFm implements PullRefreshListView.PullRefreshListener {
    private static final int PAGE_SIZE = 30;
    private PullRefreshListView mLv;
    private SchoolAdapter mAdapter;
    private final ArrayList<SchoolBean> mList = new ArrayList<>();
    /**
     * mPage is the last page that loaded successfully, and 0 until the first reply.
     */
    private int mType, mPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_simple_list, null);
            // A missing "type" key reads as 0, the published list.
            mType = getArguments().getInt("type");
            mLv = (PullRefreshListView) findViewById(R.id.mLv);
            TextView empty = (TextView) findViewById(R.id.mTvError);
            empty.setText(mType == 1 ? "还没有订阅的课程" : "还没有发布的课程");
            mLv.setEmptyView(empty);
            mAdapter = new SchoolAdapter(this);
            mAdapter.updateData(mList, mType);
            mLv.setAdapter(mAdapter);
            mLv.setCanRefresh(true);
            mLv.setPullRefreshListener(this);
            httpList(1);
        }
        return mRoot;
    }

    @Override
    public void onRefresh() {
        httpList(1);
    }

    @Override
    public void onLoadMore() {
        httpList(mPage + 1);
    }

    private void httpList(final int page) {
        if (!NetUtil.checkNet(getActivity())) {
            showShortToast(getResources().getString(R.string.net_error));
            // Ends the pull state even though no request is made.
            mLv.onComplete();
            return;
        }
        PTPostObject post = new PTPostObject().addParams("isme", 1).addParams("type", mType)
                .addParams("pagesize", PAGE_SIZE).addParams("pageno", page);
        getHttpManager().postHttpData(ContantValue.F_QueryXtList, post, new ObjListNetData<SchoolBean>() {
            @Override
            public void onResponse(NetModel<List<SchoolBean>> data) {
                // Ended first, so every reply, success or error, stops the refresh or load-more
                // indicator.
                mLv.onComplete();
                if (data.getErrorcode() != 0) {
                    PTTools.toast(getActivity(), data.getErrormessage());
                    return;
                }
                // Page 1 (first load or refresh) replaces the list; any other page appends.
                if (page == 1) {
                    mList.clear();
                }
                // mPage advances only on success, so a failed load-more retries the same page.
                // With mPage 2, a failed request for page 3 leaves the next onLoadMore asking for
                // page 3 again.
                mPage = page;
                mList.addAll(data.getModel());
                // A full page means more may exist: 30 results leave load-more on, while 12 turn
                // it off. A total that is an exact multiple of 30 costs one extra empty request.
                mLv.setCanLoadMore(data.getModel().size() == PAGE_SIZE);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mLv.onComplete();
                PTTools.toast(getActivity(), "网络错误");
            }
        });
    }
}
