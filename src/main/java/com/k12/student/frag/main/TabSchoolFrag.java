/*
 * Shows a paged, two-column grid of courses that is filtered by owner type (teacher or student
 * tab), subject and an optional grade. Every reload goes through httpAll: a pull down, a radio
 * change, picking a grade, a reset or a payment-success action asks for page 1, which clears
 * bodyList, and a pull up asks for currentPageNum + 1, which appends. bodyList is shared by the
 * request callback, the adapter and the click handler. Tapping a free course requests play data
 * and opens the player, and tapping a paid course opens the payment page instead.
 */
package com.k12.student.frag.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.k12.student.R;
import com.k12.student.activity.SecondAct;
import com.k12.student.bean.school.SchoolBean;
import com.k12.student.bean.school.XTBean;
import com.k12.student.common.ContantValue;
import com.k12.student.frag.BaseFm;
import com.k12.student.frag.home.ConfirmPaymentFrag;
import com.k12.student.frag.live.LiveHorizontalFrag;
import com.k12.student.frag.live.ShareData;
import com.k12.student.utils.PTTools.ImageUtils;
import com.k12.student.utils.PTTools.ObjListNetData;
import com.k12.student.utils.PTTools.ObjNetData;
import com.k12.student.utils.PTTools.PTDialogProfig;
import com.k12.student.utils.PTTools.PTHttpManager;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTTools;
import com.k12.student.utils.PTTools.PhoneInfo;
import com.k12.student.utils.SchoolGradeUtil;
import com.k12.student.view.PopView;
import com.k12lib.afast.utils.NetUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import z.frame.BaseFragment;
import z.frame.JsonTree;

/**
 * 学堂
 */

public class TabSchoolFrag extends BaseFm{
    /**
     * Fragment id used to open or address this screen through BaseFragment.Builder.
     */
    public static final int FID = 9100;

    private TextView gradeBtn;
    private RadioGroup titleRadGroup,subRadGroup;
    private ImageView searchBtn;
    private PullToRefreshGridView bodyGridView;
    private ImageView mIvArrow;
    private PopupWindow mPop;
    private View emptyBtn;		// 暂无相关内容

    /**
     * Single backing list for the grid, read by the adapter and the item-click handler and written
     * only in httpAll's success callback.
     */
    private final ArrayList<SchoolBean> bodyList = new ArrayList<>();
    private MyBodyGridAdapter bodyAdapter;

    /**
     * Most recently tapped course, replaced on every grid tap.
     */
    private SchoolBean playBean;
    /**
     * Page number of the last request that got any response, including one with an error code, so
     * a pull up asks for the page after it.
     */
    private int currentPageNum;
    /**
     * Selected grade id, sent as xt_period. Null means no grade filter, and it is reset to null by
     * the empty-view button.
     */
    private String gradeId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused on later onCreateView calls, so listeners and
        // the adapter are set up only the first time.
        if(mRoot == null){
            mRoot = inflater.inflate(R.layout.frg_tab_school_new,null);
            setTitleText("学堂");
            initView();
            initData();
        }
        return mRoot;
    }

    private void initView(){
        gradeBtn = (TextView) findViewById(R.id.gradeBtn);
        titleRadGroup = (RadioGroup) findViewById(R.id.titleRadGroup);//老师学生切换
        subRadGroup = (RadioGroup) findViewById(R.id.subRadGroup);
        searchBtn = (ImageView) findViewById(R.id.searchBtn);
        mIvArrow = (ImageView)findViewById(R.id.mIvArrow);
        bodyGridView = (PullToRefreshGridView) findViewById(R.id.bodyGridView);
        emptyBtn = findViewById(R.id.emptyBtn);

        gradeBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        mIvArrow.setOnClickListener(this);
        emptyBtn.setOnClickListener(this);

        // Switching between the teacher and student tabs does not request data itself:
        // setRefreshing raises the MANUAL_REFRESHING pull event, and that listener loads page 1.
        titleRadGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkid) {
                bodyGridView.setRefreshing();
            }
        });

        // Subject changes reload the same way as owner-type changes.
        subRadGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkid) {
                bodyGridView.setRefreshing();
            }
        });

        // BOTH lets a pull down reload page 1 and a pull up append the next page.
        bodyGridView.setMode(PullToRefreshBase.Mode.BOTH);
        // PullToRefresh 2.1.1's setRefreshing() calls no refresh listener: load page 1 once the
        // filters are set (RadioGroup.check reports the old button first)
        bodyGridView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<GridView>() {
            @Override
            public void onPullEvent(final PullToRefreshBase<GridView> v, PullToRefreshBase.State state, PullToRefreshBase.Mode dir) {
                if (state == PullToRefreshBase.State.MANUAL_REFRESHING)
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            httpAll(1);
                        }
                    });
            }
        });
        // User pulls: down starts over at page 1, and up fetches the page after the last one
        // answered, e.g. after page 2 loaded a pull up requests page 3.
        bodyGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                httpAll(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                httpAll(currentPageNum + 1);
            }
        });

        bodyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's getItemId returns the position, so id indexes bodyList directly.
                playBean = bodyList.get((int)id);
                if(playBean == null){
                    return;
                }
                SchoolBean.OwnerInfo user = playBean.owner_info;
                SchoolBean.CourseInfo courseInfo = playBean.xt_info;
                if (null == user || null == courseInfo) return;
                // A fee of 0 means the course plays at once, and any other fee sends the user to
                // payment first.
                if(playBean.xt_info.play_fee == 0){
                    //可播放
                    if(playBean != null && playBean.xt_info != null){
                        httpPlay(playBean);
                    }
                }else{
                    //需要支付
                    new BaseFragment.Builder(getContext(), SecondAct.class, ConfirmPaymentFrag.FID)
                            .with(ConfirmPaymentFrag.kCourseTitle, courseInfo.name)
                            .with(ConfirmPaymentFrag.kCourseType, ConfirmPaymentFrag.TYPE_XTCLASS)
                            .with(ConfirmPaymentFrag.kCourseId, courseInfo.course_id)
                            .with(ConfirmPaymentFrag.kCourseMoney, courseInfo.play_fee)
                            .with("type", 1)
                            .show();
                }
            }
        });
        bodyAdapter = new MyBodyGridAdapter();
        bodyGridView.getRefreshableView().setAdapter(bodyAdapter);
    }
    private void initData(){
        // Subscribing to the payment-success action lets handleAction reload the list after a
        // purchase.
        registerLocal(ConfirmPaymentFrag.IA_PayDown_Success);
        mIvArrow.setVisibility(View.GONE);
    }

    @Override
    public void handleAction(int type, int arg, Object obj) {
        switch (type){
            // After a payment succeeds, setRefreshing goes through the pull-event listener and
            // reloads page 1.
            case ConfirmPaymentFrag.IA_PayDown_Success:
                bodyGridView.setRefreshing();
                break;
            default:
                super.handleAction(type,arg,obj);
                break;
        }
    }

    /**
     * Asks the server for play data for one course, then opens the landscape player with that data
     * serialised to JSON. The course id and content type are copied from the tapped bean into the
     * response's xt_info before it is serialised. The progress dialog is dismissed on both the
     * response path and the error path.
     */
    public void httpPlay(final SchoolBean schoolBean){
        if(!NetUtil.checkNet(getContext())){
            showShortToast(getResources().getString(R.string.net_error));
            return;
        }
        PTPostObject post = new PTPostObject();
        post.addParams("course_id", schoolBean.xt_info.course_id);
        PTDialogProfig.showProgressDialog(getActivity());
        PTHttpManager.getInstance().postHttpData(ContantValue.F_PlayXt, post, new ObjNetData<XTBean>() {
            @Override
            public void onResponse(NetModel<XTBean> data) {
                PTDialogProfig.dissMissDialog(getActivity());
                // Error code 0 is success. Any other code shows the server's message, and no
                // player opens.
                if(data.getErrorcode() == 0){
                    XTBean xtBean = data.getModel();
                    if(xtBean != null){
                        xtBean.xt_info.course_id = schoolBean.xt_info.course_id;
                        xtBean.xt_info.course_type = schoolBean.xt_info. content_type;
                        new BaseFragment.Builder(getContext(), SecondAct.class, LiveHorizontalFrag.FID)
                                .with("data", JsonTree.toJSONString(xtBean))
                                .with("type",1)
                                .with("classType", ShareData.ClassType_School)
                                .with("playType", schoolBean.xt_info. content_type)
                                .show();
                    }
                }else{
                    PTTools.toast(getActivity(),data.getErrormessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                PTDialogProfig.dissMissDialog(getActivity());
                PTTools.toast(getActivity(),"网络错误");
            }
        });
    }

    /**
     * Builds the list query from the current filters. xt_owner_type is "0" when the teacher tab is
     * checked and "1" otherwise, with a fixed page size of 30, the grade only when one is set, and
     * the subject code from getSubjectId. Both callbacks end the pull-to-refresh state and dismiss
     * the progress dialog.
     */
    private void httpAll(final int pageNum) {
        if(!NetUtil.checkNet(getActivity())){
            showShortToast("请检查你的网络状况~");
            return;
        }
        PTDialogProfig.showProgressDialog(getActivity());
        PTPostObject post = new PTPostObject();
        post.addParams("xt_owner_type", titleRadGroup.getCheckedRadioButtonId() == R.id.teaBtn ? "0" : "1");
        post.addParams("pagesize", "" + 30);
        post.addParams("pageno", "" + pageNum);
        if(gradeId != null){
            post.addParams("xt_period", gradeId);
        }
        post.addParams("subject", getSubjectId());

        getHttpManager().postHttpData(ContantValue.F_QueryXtList, post, new ObjListNetData<SchoolBean>() {
            @Override
            public void onResponse(NetModel<List<SchoolBean>> data) {
                PTDialogProfig.dissMissDialog(getActivity());
                // Ends the spinning header or footer whatever the result, or the grid would stay
                // stuck refreshing.
                bodyGridView.onRefreshComplete();
                // Page 1 replaces the contents and later pages append. The clear happens before
                // the error check, so a failed page-1 load leaves an empty grid.
                if(pageNum == 1){
                    bodyList.clear();
                }
                currentPageNum = pageNum;
                if(data.getErrorcode() == 0){
                    bodyList.addAll(data.getModel());
                }else{
                    PTTools.toast(getActivity(),data.getErrormessage());
                }
                bodyAdapter.notifyDataSetChanged();
                // The empty view appears whenever the list ends up empty, e.g. a filter with no
                // results or a failed first page.
                emptyBtn.setVisibility(bodyList.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                PTDialogProfig.dissMissDialog(getActivity());
                bodyGridView.onRefreshComplete();
                PTTools.toast(getActivity(),"网络错误");
            }
        });
    }

    /**
     * Reloads page 1 every time the fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        httpAll(1);
    }

    /**
     * Re-runs initData, which re-registers the payment action and hides the arrow. It does not
     * reload the list.
     */
    @Override
    public void clickRefresh() {
        super.clickRefresh();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.gradeBtn:
                SchoolGradeUtil.showGradeView(getActivity(), new SchoolGradeUtil.SchoolGradeListener() {
                    @Override
                    public void selectGrader(String grader, String graderId) {
                        gradeBtn.setText(grader);
                        gradeId = graderId;
                        httpAll(1);
                    }
                });
                break;
            case R.id.mIvArrow:// 添加课程
                // The popup is built on the first tap and reused afterwards.
                if (mPop == null) {
                    mPop = PopView.initPop(this);
                }
                mPop.showAsDropDown(mIvArrow, 0, 0);
                break;
            case R.id.emptyBtn:
                // Resets the grade filter and the subject. If sub0 is already checked, check would
                // not fire the change listener, so the refresh is started directly. Otherwise
                // checking sub0 fires the listener, which refreshes.
                gradeBtn.setText("选择学段");
                gradeId = null;
                if(subRadGroup.getCheckedRadioButtonId() == R.id.sub0){
                    bodyGridView.setRefreshing();
                }else{
                    subRadGroup.check(R.id.sub0);
                }
                break;
            case R.id.searchBtn:
                // Opens the SecondAct screen registered under fragment id 11900, passing no
                // extras.
                new BaseFragment.Builder(getContext(), SecondAct.class, 11900).show();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    //获取科目id
    private String getSubjectId(){
        String res = "";
        switch (subRadGroup.getCheckedRadioButtonId()){
            case R.id.sub0:
                res = "";
                break;
            case R.id.sub1:
                res = "1";
                break;
            case R.id.sub2:
                res = "2";
                break;
            case R.id.sub3:
                res = "3";
                break;
            case R.id.sub4:
                res = "4";
                break;
            case R.id.sub5:
                res = "5";
                break;
            case R.id.sub6:
                res = "6";
                break;
            case R.id.sub7:
                res = "7";
                break;
            case R.id.sub8:
                res = "8";
                break;
            case R.id.sub9:
                res = "9";
                break;
            case R.id.sub11:
                res = "11";
                break;
        }
        return res;
    }

    /**
     * Reads bodyList directly, so it must be told to refresh, through notifyDataSetChanged in
     * httpAll, after the list changes.
     */
    private class MyBodyGridAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return bodyList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder finalHolder;
            // Reuses a recycled cell and its cached ViewHolder, and inflates a new cell only when
            // none is offered.
            if(convertView == null){
                convertView = getActivity().getLayoutInflater().inflate(R.layout.school_home_cell,null);
                finalHolder = new ViewHolder(convertView);
                convertView.setTag(finalHolder);
            }else{
                finalHolder = (ViewHolder) convertView.getTag();
            }
            SchoolBean data = bodyList.get(position);

            ImageLoader.getInstance().displayImage(data.xt_info.cover_img_url,finalHolder.topImgView);//图片
            finalHolder.courseNameLabel.setText(data.xt_info.name);
            // content_type 0 is labelled as video, and any other value as audio.
            finalHolder.typeLabel.setText(data.xt_info.content_type == 0 ? "视频" : "音频");
            finalHolder.gradeLabel.setText(data.xt_info.getGradename() + data.xt_info.getSubjectName());
            finalHolder.playCountLabel.setText(data.xt_info.play_num);
            // The loader first sets the plain avatar. When loading finishes, the listener replaces
            // it with a circle-cropped copy of the bitmap.
            ImageLoader.getInstance().displayImage(data.owner_info.owner_head_img_url, finalHolder.teaIconImgView,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {}
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {}
                @Override
                public void onLoadingCancelled(String s, View view) {}
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if(bitmap != null){
                    Bitmap circleCornerBitmap = ImageUtils.getCircleCornerBitmap(bitmap);
                    finalHolder.teaIconImgView.setImageBitmap(circleCornerBitmap);
                }
            }});//老师头像
            finalHolder.teaNameLabel.setText(data.owner_info.owner_name);//老师姓名
            // The badge image is shown only when teacher_fan_num is non-empty according to
            // PTTools.isEmptyStr.
            finalHolder.teaIdImgView.setVisibility(PTTools.isEmptyStr(data.owner_info.teacher_fan_num) ? View.GONE : View.VISIBLE);
            // The fee is shown with the K豆 suffix appended, e.g. a fee of 5 displays as "5K豆".
            finalHolder.moneyLabel.setText(data.xt_info.play_fee + "K豆");//K豆
            return convertView;
        }

        /**
         * Caches a cell's child views so getView does not look them up again on every bind.
         */
        private class ViewHolder{
            private ImageView topImgView;							//封面
            private ImageView teaIconImgView,teaIdImgView;			//老师头像
            private TextView courseNameLabel;				//课程名字
            private TextView typeLabel,gradeLabel;					//音频or视频，所在学段
            private TextView teaNameLabel;					//老师名字
            private TextView playCountLabel;				//播放数量
            private TextView moneyLabel;					//K豆

            /**
             * Also fixes the cover image size once per inflated cell, so every cover in the grid
             * has the same dimensions.
             */
            public ViewHolder(View convertView){
                topImgView = convertView.findViewById(R.id.topImgView);
                teaIconImgView = convertView.findViewById(R.id.teaIconImg);
                teaIdImgView = convertView.findViewById(R.id.teaIdImg);
                courseNameLabel = convertView.findViewById(R.id.courseNameLabel);
                typeLabel = convertView.findViewById(R.id.typeLabel);
                gradeLabel = convertView.findViewById(R.id.gradeLabel);
                teaNameLabel = convertView.findViewById(R.id.teaNameLabel);
                playCountLabel = convertView.findViewById(R.id.playCountLabel);
                moneyLabel = convertView.findViewById(R.id.moneyLabel);
                //设置大小
                int imgW = (int) ((PhoneInfo.getPhoneWidth(getActivity()) - 16 * getActivity().getResources().getDimension(R.dimen.dimenSize_1) * 3) / 2);
                // Two columns with three gaps of 16 dimenSize_1 units; imgW is used as the width and
                // imgH as the height, at a 164:85 ratio. E.g. on a 1080 px screen with a 1 px unit:
                // imgW = (1080 − 48) / 2 = 516, and imgH = 516 × 85 / 164 = 267 after integer
                // division.
                int imgH = imgW * 85 / 164;
                topImgView.setLayoutParams(new LinearLayout.LayoutParams(imgW,imgH));
            }
        }
    }
}
