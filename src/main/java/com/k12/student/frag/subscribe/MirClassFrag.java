/*
 * Lists bookable micro-classes in pages and lets the user filter them and start a booking. Subject
 * and date changes, retries and payment-success events all call httpMirClass for the first page,
 * which resets mCurrPage and replaces mList; load more asks for the page after mCurrPage and
 * appends to the list. The filters kept in startDate, period and subjectStr, together with the
 * search box text, are sent with every request. updateUI works out from mTotalNum whether more
 * pages exist and hands mList to the adapter, and tapping an item still awaiting booking opens the
 * payment page.
 */
package com.k12.student.frag.subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.k12.student.R;
import com.k12.student.activity.SecondAct;
import com.k12.student.adapter.mirclass.BoolWktAdapter;
import com.k12.student.bean.subscribe.MicClassBean;
import com.k12.student.bean.subscribe.MicClassListBean;
import com.k12.student.common.ContantValue;
import com.k12.student.common.GlobaleParms;
import com.k12.student.core.IAct;
import com.k12.student.core.TitleFrag;
import com.k12.student.frag.home.ConfirmPaymentFrag;
import com.k12.student.frag.main.HomeFrag;
import com.k12.student.utils.PTTools.GradeSubjectSelectTools;
import com.k12.student.utils.PTTools.ObjNetData;
import com.k12.student.utils.PTTools.PTDialogProfig;
import com.k12.student.utils.PTTools.PTHttpManager;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTTools;
import com.k12.student.view.PullRefreshListView;
import com.k12lib.afast.utils.NetUtil;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;

import z.frame.BaseFragment;
import z.frame.ICommon;

/**
 * 预约微课堂
 */
public class MirClassFrag extends TitleFrag implements IAct, PullRefreshListView.PullRefreshListener,
        AdapterView.OnItemClickListener {
    public static final int FID = 8500;
    public static final int FIRST_PAGE = 1;
    private static final int Http_MicClass = 8501;
    private PullRefreshListView mLv;
    private BoolWktAdapter mAdapter;
    private LinearLayout subBtn, dateBtn;
    private LinearLayout mRlEmpty;
    private TextView subLabel;
    private Button goSchoolBtn;
    private EditText searchView;
    /**
     * These filters stay null until the user picks them and are posted as held.
     */
    private String startDate,period,subjectStr;
    /**
     * mCurrPage goes back to 1 when a first-page request is made; otherwise it takes the page of
     * each list that arrives, so a failed load more asks for the same page again.
     */
    private int mTotalNum, mCurrPage = FIRST_PAGE;
    /**
     * Holds every page loaded so far; first-page replies clear it before adding.
     */
    private ArrayList<MicClassListBean.MicClassList> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_sub_mirclass, null);
            initView();
            initData();
        }
        return mRoot;
    }

    private void initView() {
        mLv = (PullRefreshListView) findViewById(R.id.mLv);
        mRlEmpty = (LinearLayout) findViewById(R.id.mRlEmpty);
        goSchoolBtn = (Button) findViewById(R.id.goSchoolBtn);
        subLabel = (TextView) findViewById(R.id.subLabel);
        subBtn = (LinearLayout) findViewById(R.id.subBtn);
        dateBtn = (LinearLayout) findViewById(R.id.dateBtn);
        searchView = (EditText) findViewById(R.id.mLlSearch);

    }

    private void initData() {
        // Registers for the payment-success action so handleAction receives it.
        registerLocal(ConfirmPaymentFrag.IA_Pay_Success);
        mAdapter = new BoolWktAdapter(getActivity());
        mLv.setAdapter(mAdapter);
        mLv.setCanRefresh(true);
        mLv.setCanLoadMore(true);
        mLv.setPullRefreshListener(this);
        mLv.setOnItemClickListener(this);
        goSchoolBtn.setOnClickListener(this);
        subBtn.setOnClickListener(this);
        dateBtn.setOnClickListener(this);
        mLv.setEmptyView(mRlEmpty);
        httpMirClass(FIRST_PAGE, true);
    }

    private void updateUI() {
        // Load more stays on until the loaded rows reach the server total. For example, with
        // mTotalNum 25, load more stays on at 20 rows and turns off at 25.
        if (mList.size() >= mTotalNum) {
            mLv.setCanLoadMore(false);
        } else {
            mLv.setCanLoadMore(true);
        }
        // An empty first page shows the "nothing bookable yet, go to the school" text; otherwise
        // the empty view keeps the network error text.
        if (mList.size() == 0 && this.mCurrPage == FIRST_PAGE) {//第一页无数据  显示空列表提示
            ICommon.Util.setText(mRoot, R.id.mTvError, "暂无可预约的微课堂，去学堂看看吧！");
        } else {
            ICommon.Util.setText(mRoot, R.id.mTvError, R.string.net_error2);
        }
        // The adapter gets the whole accumulated list on every update.
        mAdapter.setData(mList);
    }


    public void clickRefresh() {
        super.clickRefresh();
        httpMirClass(FIRST_PAGE, true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goSchoolBtn:
                // Sends HomeFrag.GoSchoolFrag with arg 1 and no payload.
                broadcast(HomeFrag.GoSchoolFrag, 1, null);
                break;
            case R.id.subBtn:
                new GradeSubjectSelectTools(getActivity()).showGradeSubjectView(false, new GradeSubjectSelectTools.TwoSelectListener() {
                    @Override
                    public void twoSelectResult(GradeSubjectSelectTools.SelectItemModel one, GradeSubjectSelectTools.SelectItemModel two) {
                        String tit = one.name;
                        // An empty second choice is shown as "全部", so the label reads as the first
                        // name followed by that word.
                        if (PTTools.isEmptyStr(two.name))
                            two.name = "全部";
                        tit += two.name;
                        period = one.key;
                        subjectStr = two.key;
                        subLabel.setText(tit);
                        httpMirClass(FIRST_PAGE, true);
                    }
                });
                break;
            case R.id.dateBtn:
                DatePicker picker = new DatePicker(getActivity());
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                // Calendar months start at 0, so one is added for the picker. The range starts at
                // today, so earlier dates cannot be picked.
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DATE);
                picker.setRangeStart(year, month, day);
                picker.setSelectedItem(year, month, day);
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    public void onDatePicked(String year, String month, String day) {
                        // The date is joined with dashes from the picker's strings and posted as
                        // the starttime filter.
                        String date = year + "-" + month + "-" + day;
                        PTTools.loge(date);
                        startDate = date;
                        httpMirClass(FIRST_PAGE, true);
                    }
                });
                picker.show();
                break;
            case R.id.mLlSearch:
                // Opens SubjectFrag inside SecondAct with type 3.
                new BaseFragment.Builder(getContext(), SecondAct.class, SubjectFrag.FID).with("type", 3).show();
                break;
            default:
                super.onClick(v);
        }
    }


    @Override
    public void handleAction(int action, int arg1, Object obj) {
        switch (action) {
            case ConfirmPaymentFrag.IA_Pay_Success://刷新
                // After a payment the first page is reloaded without the progress dialog, so
                // booking states are refreshed.
                httpMirClass(FIRST_PAGE, false);
                break;
            default:
                super.handleAction(action, arg1, obj);
                break;
        }
    }

    /**
     * 获取微课堂列表
     */
    public void httpMirClass(final int page, boolean isShow) {
        // Requests made before the view exists are dropped.
        if (mRoot == null) {
            return;
        }
        if (!NetUtil.checkNet(getActivity())) {
            showShortToast(mRoot.getResources().getString(R.string.net_error));
            // Ends the pull indicator even though no request is sent.
            mLv.onComplete();
            return;
        }
        // Resetting here means a first-page request counts as page 1 before the reply arrives.
        if (page == FIRST_PAGE)
            mCurrPage = FIRST_PAGE;
        if (isShow)
            PTDialogProfig.showProgressDialog(getActivity());
        // The keyword is trimmed, so whitespace alone sends an empty search value.
        String keyword = searchView.getText().toString().trim();
        PTPostObject postDatas = new PTPostObject();
        postDatas.addParams("pagesize", GlobaleParms.QueryNum);
        postDatas.addParams("pageno", page);
        postDatas.addParams("subject", subjectStr);
        postDatas.addParams("period", period);
        postDatas.addParams("searchvalue", keyword);
        postDatas.addParams("starttime", startDate);
        PTHttpManager.getInstance().postHttpData(ContantValue.F_QueryWktList, postDatas, new ObjNetData<MicClassListBean>() {
            @Override
            public void onResponse(NetModel<MicClassListBean> response) {
                mLv.onComplete();
                PTDialogProfig.dissMissDialog(getActivity());
                if (response.getErrorcode() == 0) {
                    MicClassListBean bean = response.getModel();
                    // The page is recorded only on a successful reply.
                    mCurrPage = page;
                    if (mCurrPage == FIRST_PAGE) {
                        // A first-page reply replaces the list, while later pages append.
                        mList.clear();
                    }
                    if (bean != null) {
                        // The total is used by updateUI to decide whether load more stays on.
                        mTotalNum = bean.total_num;
                        ArrayList<MicClassListBean.MicClassList> list = bean.wkt_list;
                        if (null != list && list.size() > 0) {
                            mList.addAll(list);
                        }
                    }
                    if (mList.size() == 0) {
                        mRlEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mRlEmpty.setVisibility(View.GONE);
                    }

                } else {
                    // On a server error the list and page are kept and only the message is shown.
                    PTTools.toast(getActivity(), response.getErrormessage());
                }
                updateUI();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mLv.onComplete();
                // updateUI may set the empty-list text, so the network error text is written again
                // after it.
                updateUI();
                ICommon.Util.setText(mRoot, R.id.mTvError, R.string.net_error2);
                PTDialogProfig.dissMissDialog(getActivity());
                PTTools.toast(getActivity(), "网络异常");
            }
        });
    }

    @Override
    public void onRefresh() {
        httpMirClass(FIRST_PAGE, false);
    }

    @Override
    public void onLoadMore() {
        // The counter is raised when the next page arrives.
        httpMirClass(mCurrPage + 1, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);

        if (obj instanceof MicClassListBean.MicClassList) {
            MicClassListBean.MicClassList item = (MicClassListBean.MicClassList) obj;
            MicClassBean bean = item.wkt_info;
            if (item  == null || bean == null) {
                _log("onItemClick >>> bean = null");
                return;
            }
            //判断微课堂的预约状态
            if (bean.appoint_status == 0) {//待预约
                // Only items with appoint_status 0 reach this point; the course title, micro-class
                // type, course id and fee are passed to ConfirmPaymentFrag, and other states do
                // nothing.
                new BaseFragment.Builder(mRoot.getContext(), SecondAct.class, ConfirmPaymentFrag.FID)
                        .with(ConfirmPaymentFrag.kCourseTitle, bean.course_name)
                        .with(ConfirmPaymentFrag.kCourseType, ConfirmPaymentFrag.TYPE_MIRCLASS)
                        .with(ConfirmPaymentFrag.kCourseId, bean.course_id)
                        .with(ConfirmPaymentFrag.kCourseMoney, bean.fee_scale)
                        .show();
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
