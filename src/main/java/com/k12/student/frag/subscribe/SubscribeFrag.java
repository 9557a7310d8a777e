/*
 * Lists bookable courses for a chosen time slot and optional subject, loading pages from
 * F_QueryYywList into a pull-to-refresh list. initPickViewData builds the date and half-hour lists
 * and the first appointment time before initPickView hands them to the picker, and initData then
 * loads page 1. Picking a slot, refreshing, tapping the empty view and a payment-success action
 * reload page 1, while onLoadMore asks for the next page. Every response ends in updateUI, which
 * sets the footer, load-more flag and empty text.
 */
package com.k12.student.frag.subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.k12.student.R;
import com.k12.student.activity.SecondAct;
import com.k12.student.adapter.subscribe.SubscribeAdapter;
import com.k12.student.bean.UserBean;
import com.k12.student.bean.subscribe.SubscribeListBean;
import com.k12.student.common.ContantValue;
import com.k12.student.common.GlobaleParms;
import com.k12.student.core.IAct;
import com.k12.student.core.TitleFrag;
import com.k12.student.db.dao.IUser;
import com.k12.student.frag.home.ConfirmPaymentFrag;
import com.k12.student.utils.DateUtil;
import com.k12.student.utils.PTTools.ObjNetData;
import com.k12.student.utils.PTTools.PTDialogProfig;
import com.k12.student.utils.PTTools.PTHttpManager;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTTools;
import com.k12.student.view.CustomTextView;
import com.k12.student.view.PullRefreshListView;
import com.k12.student.view.pickerview.OptionsPickerView;
import com.k12lib.afast.utils.NetUtil;

import java.util.ArrayList;

import okhttp3.Call;

import z.frame.BaseFragment;
import z.frame.ICommon;

public class SubscribeFrag extends TitleFrag implements IAct,PullRefreshListView.PullRefreshListener,AdapterView.OnItemClickListener {
	public static final int FID = 8400;
	public static final int FIRST_PAGE = 1;
	private static final int Http_Subscribe = 8401;
	private PullRefreshListView mLv;
	private SubscribeAdapter mAdapter;
	private RelativeLayout mRlEmpty;
	private UserBean mUserBean;
	/**
	 * mCurrPage is the last page applied to mList. mTotalNum is the server's total_num, which is
	 * compared with mList's size to stop paging.
	 */
	private int mCurrPage = FIRST_PAGE,mTotalNum;
	private View mFootView;
	private OptionsPickerView mPVOptions;
	/**
	 * mDateList holds raw "MM月dd日" labels and mWeekList their weekdays. The picker shows
	 * mOptDateList and, for each date, the matching entry of mOptTimeList.
	 */
	private ArrayList<String> mDateList = new ArrayList<String>();
    private ArrayList<String> mWeekList = new ArrayList<String>();
	private ArrayList<String> mOptDateList = new ArrayList<String>();//当下显示的字符串日期集合
	private ArrayList<ArrayList<String>> mOptTimeList = new ArrayList<ArrayList<String>>();//当下显示的字符串小时集合(二级)
	private CustomTextView mTvDate,mTvScreening;
	private ArrayList<SubscribeListBean.SubList> mList = new ArrayList<SubscribeListBean.SubList>();
	/**
	 * Starts as a "MM月dd日 HH:mm" label and is rewritten by httpSubscribe into "<year>-MM-dd HH:mm"
	 * form before it is sent.
	 */
	private String mAppointTime;//预约时间
    private int mSubject = -1; //科目筛选
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRoot == null) {
			mRoot = inflater.inflate(R.layout.frg_sub_subscribe, null);
			initView();
			initData();
		}
		return mRoot;
	}
	
	private void initView(){
		mTvDate = (CustomTextView)findViewById(R.id.mTvDate);
		mTvScreening = (CustomTextView)findViewById(R.id.mTvScreening);
		mLv= (PullRefreshListView) findViewById(R.id.mLv);
		mTvDate.setOnClickListener(this);
		mTvScreening.setOnClickListener(this);
		mRlEmpty = (RelativeLayout) findViewById(R.id.mRlEmpty);
		LayoutInflater inflater = LayoutInflater.from(mRoot.getContext());
		mFootView = inflater.inflate(R.layout.layout_footview, mLv, false);
	}

	private void initData() {
        // 9501: subject selected, 8101: login
        registerLocal(9501);
		registerLocal(ConfirmPaymentFrag.IA_Pay_Success);
		mUserBean = IUser.Dao.getUser();
		mAdapter = new SubscribeAdapter(this);
		mLv.setAdapter(mAdapter);
		// Load-more starts off. updateUI turns it on only while fewer items than total_num are
		// loaded.
		mLv.setCanRefresh(true);
		mLv.setCanLoadMore(false);
		mLv.setPullRefreshListener(this);
		mLv.setOnItemClickListener(this);
		mRlEmpty.setOnClickListener(this);
		mLv.setEmptyView(mRlEmpty);
		mLv.addFooterView(mFootView);
        // The picker lists must be filled before initPickView uses them. mAppointTime must be set
        // before the first request, which stops when it is null.
        initPickViewData();
        initPickView();
		//第一次进页面请求接口直接刷新
		httpSubscribe(FIRST_PAGE, true);
	}

    public void initPickViewData(){
        //初始化时间选择的数据
        //默认时间
        mDateList = DateUtil.getFetureDateList(7, "MM月dd日");//预约时间判断,选取的时间都需要大于当前时间之内的
        mWeekList = DateUtil.getWeekList();
        for (int i = 0; i < mDateList.size(); i++) {
            // With no weekday labels the method returns early. mAppointTime stays null and the
            // picker lists stay empty, so httpSubscribe logs and posts nothing.
            if(mWeekList == null || mWeekList.size() == 0)
                return;

            if(i == 0) {
                //第一个默认是今天
                mAppointTime = mDateList.get(i);
                mOptDateList.add("今天" + "(" + mWeekList.get(i) + ")");
            } else if(i == 1){
                mOptDateList.add("明天" + "(" + mWeekList.get(i) + ")");
            }else {
                mOptDateList.add(mDateList.get(i) + "（" + mWeekList.get(i) + ")");
            }
        }

        ArrayList<String> listHour = new ArrayList<>();
        int hour = DateUtil.getHour();
        int minute = DateUtil.getMinute();

        // Slots run from the current hour to 23:00 in half-hour steps. At 14:20 the list is 14:30,
        // 15:00, … 22:30, 23:00. At 14:40 it starts at 15:00. Hour 23 is checked first, so at
        // 23:50 the list is just 23:00 and is never empty.
        for (int i = hour; i < 24; i++) {
            if(i == 23) {
                listHour.add(i + ":00");
            } else if(i == hour){
                if(minute < 30) {
                    listHour.add(i + ":30");
                }
            } else {
                listHour.add(i + ":00");
                listHour.add(i + ":30");
            }
        }
        //初始化最开始的时间
        mAppointTime += " " + listHour.get(0);

        // Every date gets the same list instance, so later dates also start at the current hour
        // and an index means the same slot under every date.
        for (int i = 0; i < mOptDateList.size(); i++) {
            mOptTimeList.add(listHour);
        }
        // The adapter gets the "<year>-MM-dd HH:mm" form, while mTvDate shows the label form that
        // mAppointTime keeps.
        String dateStr = DateUtil.getYear() + "-" + mAppointTime.replace("月","-").replace("日","");
        mAdapter.setAppointTime(dateStr);
        mTvDate.setText(mAppointTime);
    }

	@Override
	public void clickRefresh() {
		super.clickRefresh();
		httpSubscribe(FIRST_PAGE, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.mRlEmpty: {
                mRlEmpty.setVisibility(View.INVISIBLE);
                httpSubscribe(FIRST_PAGE, true);
            }
            break;

            case R.id.mTvDate: {
                if (mPVOptions == null){
                    return;
                }
                mPVOptions.show();
            }
            break;

            case R.id.mTvScreening: {
                new BaseFragment.Builder(getContext(), SecondAct.class, SubjectFrag.FID)
                        .with("type", 2).with("data",mAppointTime).show();
            }
            break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * @Desc 刷新你的UI
	 */
	private void updateUI() {
		// With total_num 25, after 20 items load-more stays on and the footer is hidden. At 25 the
		// footer shows and load-more is off. A total_num of 0 shows the footer even for an empty
		// list.
		if(mList.size() >= mTotalNum) {
			//数据全部加载完毕
			mFootView.setVisibility(View.VISIBLE);
			mLv.setCanLoadMore(false);
		} else {
			mFootView.setVisibility(View.GONE);
			mLv.setCanLoadMore(true);
		}
		// The no-courses text is used only when page 1 came back empty. Otherwise the empty view
		// gets the network-error text.
		if(mList.size() == 0 && mCurrPage == FIRST_PAGE){
			//初次加载就没有数据
			ICommon.Util.setText(mRoot, R.id.mTvError, "没有可预约的课程，点击刷新试试");
		}else{
			ICommon.Util.setText(mRoot, R.id.mTvError, R.string.net_error2);
		}
		mAdapter.updateData(mList);
	}

	@Override
	public void handleAction(int type, int what, Object data) {
		switch (type) {
        case 9501://选择某一种类型的课程
            // The filter is kept only when a user is stored. It takes effect on the next request,
            // since no reload happens here.
            if (mUserBean == null) {
                return;
            }
            String name = (String) data;
            mSubject = what;
            mTvScreening.setText(name);
            break;
		case ConfirmPaymentFrag.IA_Pay_Success:
			httpSubscribe(FIRST_PAGE, false);
			break;
		default:
			super.handleAction(type, what, data);
			break;
		}
	}

	@Override
	public void onRefresh() {
		httpSubscribe(FIRST_PAGE, false);
	}

	@Override
	public void onLoadMore() {
		// The page counter advances when the next page arrives. Any page other than FIRST_PAGE
		// appends to mList instead of replacing it.
		httpSubscribe(mCurrPage + 1, false);
	}

    /**
     * @param pageNo  当前页数
     * @param showDialog 是否显示dialog
     * @Desc 请求预约明细列表
     */
    public void httpSubscribe(final int pageNo,boolean showDialog){
        if(mRoot == null){
            return;
        }
        if (!NetUtil.checkNet(getActivity())) {
            showShortToast(mRoot.getResources().getString(R.string.net_error));
            mLv.onComplete();
            return;
        }
        // Resetting to 1 marks a first-page load for the empty text in updateUI.
        if(pageNo == FIRST_PAGE){
            mCurrPage = FIRST_PAGE;
        }
        if(showDialog){
            PTDialogProfig.showProgressDialog(getActivity());
        }

        PTPostObject postObject = new PTPostObject()
                .addParams("pagesize", GlobaleParms.QueryNum)
                .addParams("pageno", pageNo);
        if (mSubject > 0) {
            postObject.addParams("subject",mSubject);
        }
        if (mAppointTime == null) {
            _log("mAppointTime >>> null");
            return;
        }
        _log("mAppointTime >>> " + mAppointTime);
        // The conversion runs once: "MM月dd日 HH:mm" becomes "<year>-MM-dd HH:mm", and later calls
        // find no 月 and send it unchanged until a new slot is picked.
        if(mAppointTime.contains("月")) {
            mAppointTime = DateUtil.getYear() + "-" + mAppointTime.replace("月","-").replace("日","");
        }
        postObject.addParams("appoint_time", mAppointTime);

        PTHttpManager.getInstance().postHttpData(ContantValue.F_QueryYywList, postObject, new ObjNetData<SubscribeListBean>() {
            @Override
            public void onResponse(NetModel<SubscribeListBean> result) {
                PTDialogProfig.dissMissDialog(getActivity());
                mLv.onComplete();
                if (result.getErrorcode() == 0) {
                    SubscribeListBean bean = result.getModel();
                    // The counter takes this response's page, which decides whether to replace the
                    // list.
                    mCurrPage = pageNo;
                    if (mCurrPage == FIRST_PAGE) {
                        mList.clear();
                    }
                    if (bean != null) {
                        mTotalNum = bean.total_num;
                        ArrayList<SubscribeListBean.SubList> tempList = bean.yyw_list;
                        if (tempList != null && tempList.size() > 0) {
                            mList.addAll(tempList);
                        }
                    }
                } else {
                    PTTools.toast(getActivity(), result.getErrormessage());
                }
                updateUI();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // updateUI writes its own empty text, so the error text is set after it to win.
                mLv.onComplete();
                PTDialogProfig.dissMissDialog(getActivity());
                updateUI();
                ICommon.Util.setText(mRoot, R.id.mTvError, R.string.net_error2);
                PTTools.toast(getActivity(), "网络错误");
            }
        });
    }

	/**
	 * @category 获取学生的学段
	 */
	private String getPeriod(){
        // grade is parsed as a number and stays 1 when parsing fails. Below 7 gives the first
        // label, 7 to 9 the second, and 10 and up the third, so "8" gives the middle one.
        UserBean user = IUser.Dao.getUser();
		String grade = user.grade;
		int g = 1;//解析失败时默认一年级
		try {
			g = Integer.parseInt(grade);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return g < 7 ? "小学" : (g < 10 ? "初中" : "高中");
	}

    /**
     * @Desc 初始化时间选择器
     */
    public void initPickView(){
        mPVOptions = new OptionsPickerView.Builder(mRoot.getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String date = mOptDateList.get(options1) + mOptTimeList.get(options1).get(options2);
                mAppointTime = mDateList.get(options1) + " " + mOptTimeList.get(0).get(options2);
                _log("mAppointTime >>>" + mAppointTime);
                mTvDate.setText(date);
                httpSubscribe(FIRST_PAGE, true);
                // Runs after httpSubscribe, which has by then rewritten mAppointTime to the year
                // form, unless it stopped at the network check.
                mAdapter.setAppointTime(mAppointTime);
            }
        }).setTitleText("请选择上课时间")//标题
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(R.color.gray_eeeeee)//设置分割线的颜色
                .setSelectOptions(0, 0)//默认选中项
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setLabels("", "", "")//设置选择的三级单位
                .setBackgroundId(0x66000000) //设置外部遮罩颜色
                .build();
        mPVOptions.setPicker(mOptDateList, mOptTimeList);//两级选择器
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//item点击
	}


}
