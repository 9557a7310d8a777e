/*
 * Shows the teachers available for one course and sends the chosen one to the server. The course
 * id arrives as the "id" argument, and initData wires the pull-refresh list and calls httpTeacher,
 * whose reply fills mList and preselects the first teacher. Row taps, radio taps and list item
 * clicks all write the shared mChooseTea and mCurItem and then redraw, so the adapter checks only
 * the row whose position equals mCurItem. The confirm button calls httpChooseTea, which either
 * prompts for a top-up when the balance is short or broadcasts and closes the page on success.
 */
package com.k12.student.frag.subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.k12.student.R;
import com.k12.student.activity.SecondAct;
import com.k12.student.bean.subscribe.ChooseTeacherBean;
import com.k12.student.bean.subscribe.TeacherBean;
import com.k12.student.common.ContantValue;
import com.k12.student.core.IAct;
import com.k12.student.core.TitleFrag;
import com.k12.student.frag.home.TeacherFrag;
import com.k12.student.utils.ImageLoderUtil;
import com.k12.student.utils.PTTools.ObjListNetData;
import com.k12.student.utils.PTTools.ObjNetData;
import com.k12.student.utils.PTTools.PTDialogProfig;
import com.k12.student.utils.PTTools.PTHttpManager;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTTools;
import com.k12.student.utils.PublicTool;
import com.k12.student.view.CustomTextView;
import com.k12.student.view.PullRefreshListView;
import com.k12lib.afast.utils.NetUtil;
import com.k12lib.afast.view.RecycleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import z.frame.BaseFragment;
import z.frame.ICommon;

/**
 * 选老师类
 */
public class ChooseTeacherFrag extends TitleFrag implements IAct, PullRefreshListView.PullRefreshListener,
        AdapterView.OnItemClickListener {

    public static final int FID = 8600;

    private static final int Http_Teacher = 8601;//获取老师列表
    private static final int Http_ChooseTeacher = Http_Teacher + 1;//选择老师




    private PullRefreshListView mLv;
    private RecordAdapter mAdapter;
    private RelativeLayout mRlEmpty;
    /**
     * Position of the selected row, or -1 before any list has loaded; each ViewHolder compares it
     * with its own position to decide its radio state.
     */
    private int mCurItem = -1;
    private String mCourseID;
    private DisplayImageOptions mOptPhoto;//将显示图片的options设置给整个页面


    private ArrayList<TeacherBean> mList = new ArrayList<>();//老师列表
    /**
     * Stays null until a list arrives or a row is tapped; httpChooseTea refuses to send anything
     * while it is null.
     */
    private TeacherBean mChooseTea = null;//选定的老师

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept in mRoot, so a later call returns the same view
        // without fetching the list again.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_sub_chooseteacher, null);
            this.setTitleText("选择辅导老师");
            initView();
            initData();
        }
        return mRoot;
    }

    private void initView() {
        this.mLv = (PullRefreshListView) this.findViewById(R.id.mLv);
        this.mRlEmpty = (RelativeLayout) this.findViewById(R.id.mRlEmpty);

    }

    private void initData() {
        Bundle bundle = this.getArguments();
        // Without arguments there is no course id, so nothing is wired and no request is made.
        if (bundle == null)
            return;
        //预定义返回时的图片展示样式
        mOptPhoto = ImageLoderUtil.setImageRoundLogder(R.mipmap.bg_default_photo, app.px(200));
        mCourseID = bundle.getString("id");
        this.mAdapter = new RecordAdapter();
        this.mLv.setAdapter(mAdapter);
        this.mLv.setCanRefresh(true);
        this.mLv.setPullRefreshListener(this);
        this.mLv.setOnItemClickListener(this);
        // The empty view appears whenever the adapter has no rows; tapping it is handled in
        // onClick as a retry.
        this.mLv.setEmptyView(mRlEmpty);
        httpTeacher();
    }

    private void updateUI() {
        mAdapter.notifyDataSetChanged();
    }


    public void onClick(View v) {
        switch (v.getId()) {
            //点击确认按钮动作
            case R.id.mBtn:
                httpChooseTea();
                break;
            case R.id.mRlEmpty:
                // Hides the empty view while the retry request is running; updateUI redraws the
                // list when the reply comes.
                mRlEmpty.setVisibility(View.INVISIBLE);
                httpTeacher();
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * 获取老师列表
     */
    public void httpTeacher() {
        // When offline, only a toast is shown and no request is sent.
        if (!NetUtil.checkNet(getActivity())) {
            showShortToast(getResources().getString(R.string.net_error));
            return;
        }
        PTDialogProfig.showProgressDialog(getActivity());
        PTPostObject postData = new PTPostObject();
        postData.addParams("course_id", mCourseID);
        PTHttpManager.getInstance().postHttpData(ContantValue.F_ChooseTeacher, postData,
                new ObjListNetData<TeacherBean>() {
                    @Override
                    public void onResponse(NetModel<List<TeacherBean>> response) {
                        // Stops the pull-refresh indicator first, so it ends whatever the error
                        // code is.
                        mLv.onComplete();
                        PTDialogProfig.dissMissDialog(getActivity());
                        if (response.getErrorcode() == 0) {
                            List<TeacherBean> list = response.getModel();
                            // Old entries are replaced only when the reply holds at least one
                            // teacher.
                            if (list != null && list.size() > 0) {//请求到老师列表
                                if (mList != null && mList.size() > 0)//如果原数据阵列不空则清空
                                    mList.clear();
                                mList.addAll(list);
                            }
                            if (mList == null || mList.size() == 0) {
                                initError(1);
                            } else {
                                // Preselects the first teacher so confirm works without a tap. For
                                // example, a reply of three teachers sets mCurItem to 0 and only
                                // row 0 shows a checked radio. A refresh moves the selection back
                                // to row 0.
                                mChooseTea = mList.get(0);
                                mCurItem = 0;
                            }
                            updateUI();
                        } else {
                            // A non-zero error code shows the network-style message in the empty
                            // view.
                            initError(0);
                            updateUI();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        PTDialogProfig.dissMissDialog(getActivity());
                        initError(0);
                        updateUI();
                        mLv.onComplete();
                    }
                });
    }

    /**
     * 选择老师
     */
    private void httpChooseTea() {
        if (!NetUtil.checkNet(getActivity())) {
            showShortToast(getResources().getString(R.string.net_error));
            return;
        }
        // The request needs a teacher id, so it stops here with a prompt when nothing is selected.
        if (this.mChooseTea == null) {
            _log("mChooseTea >> null");
            showShortToast("请选择一位老师");
            return;
        }
        PTDialogProfig.showProgressDialog(getActivity());
        PTPostObject postData = new PTPostObject();
        postData.addParams("course_id", mCourseID);
        postData.addParams("teacher_id", mChooseTea.teacher_id);
        PTHttpManager.getInstance().postHttpData(ContantValue.F_SelectJswTeacher, postData,
                new ObjNetData<ChooseTeacherBean>() {
                    @Override
                    public void onResponse(NetModel<ChooseTeacherBean> response) {
                        PTDialogProfig.dissMissDialog(getActivity());
                        if (response.getErrorcode() == 0) {
                            ChooseTeacherBean bean = response.getModel();
                            if (bean != null) {
                                // A value of 1 opens the top-up alert and the page stays open; any
                                // other value counts as a successful choice.
                                if (bean.balance_not_enough == 1) {//没钱了,提示充值
                                    PublicTool.showNOEnoughtMoneyAler(getActivity());
                                } else {//选择成功
                                    // Sends broadcast 8306 with arg 0 and no payload, then
                                    // pop(true) closes this fragment.
                                    BaseFragment.broadcast(8306, 0, null);
                                    pop(true);
                                }
                            }
                        } else {
                            PTTools.toast(getActivity(), response.getErrormessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        PTDialogProfig.dissMissDialog(getActivity());
                        PTTools.toast(getActivity(), "网络错误");
                        updateUI();
                    }
                });
    }


    /**
     * 错误提示
     *
     * @param type [0:网络错误]
     */
    public void initError(int type) {
        // Type 0 shows the network error text. Any other value shows the "no tutors yet, tap to
        // refresh" text, which httpTeacher uses when the list is empty.
        if (type == 0) {
            ICommon.Util.setText(mRoot, R.id.mTvError, R.string.net_error2);
        } else {
            ICommon.Util.setText(mRoot, R.id.mTvError, "暂无辅导老师,点击刷新试试");
        }
    }

    public void onRefresh() {
        httpTeacher();
    }

    /**
     * Left empty, because httpTeacher sends no page number and this fragment never turns on load
     * more.
     */
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        _log("onItemClick >>>" + position);
        // A plain item click selects the same way as the row and radio listeners in ViewHolder.
        mCurItem = position;
        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof TeacherBean) {
            mChooseTea = (TeacherBean) obj;
        }
        mAdapter.notifyDataSetChanged();
    }

    public class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Backs the list directly with mList, so any change to it shows on the next
            // notifyDataSetChanged.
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
            // Rows are inflated only when no recycled view is offered; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(),
                        R.layout.item_sub_chooseteacher, null);
                holder = new ViewHolder();
                holder.init(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.update(position);
            return convertView;
        }

        public class ViewHolder implements View.OnClickListener {

            private CustomTextView mTvFree, mTvMoney, mTvSubTitle, mTvNum, mTvName, mTvType;
            private RatingBar mRbar;//评分框
            private RecycleImageView mIvPhoto;
            private RadioButton mRbtn;//选老师按钮
            private LinearLayout mLlMoney;
            private RelativeLayout mRlRoot;//单条的根布局
            private Button selectMeBtn;

            /**
             * Row position set by update, so the click handler can write it into mCurItem.
             */
            private int mIndex = -1;//当前单项

            public void init(View root) {

                mTvFree = (CustomTextView) root.findViewById(R.id.mTvFree);
                mTvMoney = (CustomTextView) root.findViewById(R.id.mTvMoney);
                mTvSubTitle = (CustomTextView) root.findViewById(R.id.mTvSubTitle);
                mTvNum = (CustomTextView) root.findViewById(R.id.mTvNum);
                mTvName = (CustomTextView) root.findViewById(R.id.mTvName);
                mTvType = (CustomTextView) root.findViewById(R.id.mTvType);
                mRbar = (RatingBar) root.findViewById(R.id.mRbar);
                mIvPhoto = (RecycleImageView) root.findViewById(R.id.mIvPhoto);
                mRbtn = (RadioButton) root.findViewById(R.id.mRbtn);

                mLlMoney = (LinearLayout) root.findViewById(R.id.mLlMoney);
                mRlRoot = (RelativeLayout) root.findViewById(R.id.mRlRoot);

                mIvPhoto.setOnClickListener(this);//点击老师头像查看详细信息
                mRbtn.setOnClickListener(this);//点击选择按钮
                // The whole row also selects the teacher, giving a larger touch area than the
                // radio button alone.
                mRlRoot.setOnClickListener(this);//点击选择按钮 相对于控件小于按钮的点击热区

            }

            public void update(int position) {
                TeacherBean bean = mList.get(position);
                // mIndex is stored before the null check, so even an empty bean row keeps its
                // position.
                mIndex = position;
                if (bean == null)
                    return;

                mTvName.setText(bean.teacher_name);
                mTvNum.setText("编号：" + bean.teacher_no);
                mRbar.setRating(bean.getTeacher_stars());
                mTvSubTitle.setText(bean.period + " | " + bean.subject);
                // The bean is stored on the photo so onClick can tell which teacher was tapped.
                mIvPhoto.setTag(bean);

                mIvPhoto.init(bean.teacher_head_img_url, mOptPhoto);

                //判断是不是免费 如果免费则 隐藏钱的数量 如果不免费 隐藏免费
                if (bean.fee_scale == 0) {//免费
                    mTvFree.setVisibility(View.VISIBLE);
                    mLlMoney.setVisibility(View.GONE);
                } else {// 非免费
                    mTvMoney.setText(bean.fee_scale + "");
                    mTvFree.setVisibility(View.GONE);
                    mLlMoney.setVisibility(View.VISIBLE);

                }

                String tag = null;
                // Gray is the default, so a cert type other than 0, 1 or 2 gets gray and a null
                // label.
                int typeBg = R.drawable.btn_rectangle_gray6;
                //判断老师的类型 添加不同颜色背景
                if (bean.teacher_cert_type == 0) {
                    tag = "普通";
                    typeBg = R.drawable.btn_rectangle_gray6;
                } else if (bean.teacher_cert_type == 1) {
                    tag = "专业";
                    typeBg = R.drawable.btn_rectangle_yellow2;
                } else if (bean.teacher_cert_type == 2) {
                    tag = "特约";
                    typeBg = R.drawable.btn_rectangle_red2;
                }
                mTvType.setText(tag);
                mTvType.setBackgroundResource(typeBg);
                //默认第一个老师是选中的 mCurItem = 0 mRbtn.setChecked(true)
                mRbtn.setChecked(false || (mCurItem == mIndex));
                mRbtn.setTag(bean);
                mRlRoot.setTag(bean);
            }

            @Override
            public void onClick(View v) {
                TeacherBean bean = null;
                switch (v.getId()) {
                    case R.id.mIvPhoto://点击老师头像浏览老师信息
                        bean = (TeacherBean) v.getTag();
                        if (bean == null) {
                            _log("bean >> null");
                            return;
                        }
                        //老师头像的点击事件
                        new BaseFragment.Builder(v.getContext(), SecondAct.class, TeacherFrag.FID)
                                .with("id", bean.teacher_id).show();
                        break;
                    case R.id.mRbtn:
                    case R.id.mRlRoot://老师选择按钮和整个控件按理说都可以点
                        bean = (TeacherBean) v.getTag();
                        if (bean == null) {
                            _log("bean >> null");
                            return;
                        }
                        // Records the selection and redraws every row, which clears the radio of
                        // the row chosen before.
                        mChooseTea = bean;
                        mCurItem = mIndex;
                        mAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }

            }
        }

    }

}
