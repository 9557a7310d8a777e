/*
 * Lists group courses fetched from ContantValue.F_QueryPkYywList and lets the student join one or
 * view its teacher. httpFight replaces mList with each successful response and refreshes
 * FightAdapter, whose rows read mList by position. Tapping a row's join button opens
 * ConfirmPaymentFrag in SecondAct with the course question, TYPE_FIGHTCLASS, the course id and the
 * teacher's fee, and the list reloads when IA_Pay_Success is broadcast. Tapping the teacher photo
 * opens TeacherFrag.
 */
package com.k12.student.frag.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.k12.student.R;
import com.k12.student.activity.SecondAct;
import com.k12.student.bean.home.FightBean;
import com.k12.student.bean.subscribe.TeacherBean;
import com.k12.student.common.ContantValue;
import com.k12.student.core.IAct;
import com.k12.student.core.TitleFrag;
import com.k12.student.utils.ImageLoderUtil;
import com.k12.student.utils.PTTools.ObjListNetData;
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
import java.util.List;

import okhttp3.Call;

import z.frame.BaseFragment;
import z.frame.ICommon;

public class FightCourseListFrag extends TitleFrag implements IAct{
    
    /**
     * Id of this screen; Http_Fight is derived from it.
     */
    public static final int FID = 8000 ;
    private static final int Http_Fight = FID + 1 ;
    
    private DisplayImageOptions mOptPhoto ;
    private FightAdapter mAdapter ;
    private PullRefreshListView mLv ;
    private RelativeLayout mRlEmpty;
    /**
     * Shared by httpFight, which refills it, and FightAdapter, which reads it. It is never
     * reassigned, only cleared and refilled.
     */
    private ArrayList<FightBean> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept, so the title, list, adapter and first request are set up only once per
        // fragment instance.
        if(mRoot==null){
            mRoot = inflater.inflate(R.layout.frg_wallet_recordlist, null) ;
            setTitleText("拼课列表");
            initView() ;
            initData() ;
        }
        return mRoot ;
    }
    
    
    private void initView() {
        mLv = (PullRefreshListView) findViewById(R.id.mLv) ;
        mRlEmpty = (RelativeLayout) findViewById(R.id.mRlEmpty);
    }
    private void initData(){
        // Registered so that a successful payment in ConfirmPaymentFrag reloads this list.
        registerLocal(ConfirmPaymentFrag.IA_Pay_Success);
        // Round avatar options with a default photo, sized by app.px(200) and shared by every
        // row's photo.
        mOptPhoto = ImageLoderUtil.setImageRoundLogder(R.mipmap.bg_default_photo, app.px(200));
        mAdapter  = new FightAdapter() ;
        mLv.setAdapter(mAdapter);
        mLv.setCanRefresh(true);
        // While the list has no rows, mRlEmpty is shown in its place.
        mLv.setEmptyView(mRlEmpty);
        httpFight();
    }
    private void updateUI(){
      mAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onClick(View v) {
        // Tapping the empty view hides it and repeats the request.
        if(v.getId() == R.id.mRlEmpty){
            mRlEmpty.setVisibility(View.INVISIBLE);
            httpFight();
        }else {
            super.onClick(v);
        }
    }

    @Override
    public void handleAction(int which, int what, Object obj) {
        switch(which){
        case ConfirmPaymentFrag.IA_Pay_Success:
            _log("handleAction >>> IA_Pay_Success") ;
            httpFight() ;
            break ;
        default : super.handleAction(which, what, obj);
        }
    }
    
    
    /**
     * Each call shows a progress dialog and posts an empty body. Both callbacks dismiss the dialog
     * and call updateUI, so the adapter redraws even after a failure and keeps showing the
     * previous rows.
     */
    public void httpFight() {
        if (!NetUtil.checkNet(getActivity())) {
            showShortToast(getResources().getString(R.string.net_error));
            return;
        }
        PTPostObject postObject = new PTPostObject();
        PTDialogProfig.showProgressDialog(getActivity());
        PTHttpManager.getInstance().postHttpData(ContantValue.F_QueryPkYywList, postObject,
                new ObjListNetData<FightBean>() {

                    @Override
                    public void onResponse(NetModel<List<FightBean>> response) {
                        PTDialogProfig.dissMissDialog(getActivity());
                        if (response.getErrorcode() == 0) {
                            List<FightBean> data = response.getModel();
                            // The list is replaced by what the server returns. An empty or null
                            // result empties it, so rows no longer offered are not shown.
                            if(mList.size()>0){
                                mList.clear();
                            }
                            if (data != null && data.size() > 0) {
                                mList.addAll(data);
                            }
                            // When the refreshed list is empty, the error text switches to the
                            // no-data message; on a server error the old rows are kept and only a
                            // toast appears.
                            if (mList == null || mList.size() == 0) {
                                initError(1);
                            }
                        }else {
                            PTTools.toast(getActivity(), response.getErrormessage());
                        }
                        updateUI();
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
     * A k of 0 shows the network error text, and any other value shows the no-data text; this
     * class only passes 1.
     */
    public void initError(int k) {
        if (k == 0) {
            ICommon.Util.setText(mRoot, R.id.mTvError, R.string.net_error2);
        } else{
            ICommon.Util.setText(mRoot, R.id.mTvError, "暂无拼客,点击刷新试试");
        }
    }
    
    
    /**
     * Row count and items come straight from mList, and item ids are positions.
     */
    public class FightAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mList==null?0:mList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row inflates item_my_mirclass once and keeps its ViewHolder
            // in the tag, and update rebinds that holder for each position.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_my_mirclass, null);
                holder = new ViewHolder();
                holder.init(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.update(position);
            return convertView;
        }
        
        /**
         * Holds one row's views and handles taps on its join button and photo, reading the bean or
         * teacher stored in each view's tag.
         */
        public class ViewHolder implements View.OnClickListener{
            private CustomTextView mTvSubTitle ;
            private CustomTextView mTvState ;
            private CustomTextView mTvName ;
            private CustomTextView mTvNum ;
            private CustomTextView mTvDesc ;
            private CustomTextView mTvDescTitle ;
            private CustomTextView mTvTime ;
            private CustomTextView mTvType ;
            private RatingBar mRbar ;
            
            private RecycleImageView mIvPhoto;
            
            
            public void init(View root){
                mTvName = (CustomTextView) root.findViewById(R.id.mTvName) ;
                mTvNum = (CustomTextView) root.findViewById(R.id.mTvNum) ;
                mTvSubTitle = (CustomTextView) root.findViewById(R.id.mTvSubTitle) ;
                mTvTime = (CustomTextView) root.findViewById(R.id.mTvTime) ;
                mTvType = (CustomTextView) root.findViewById(R.id.mTvType) ;
                mTvDescTitle = (CustomTextView) root.findViewById(R.id.mTvDescTitle) ;
                mTvDesc = (CustomTextView) root.findViewById(R.id.mTvDesc) ;
                mTvState = (CustomTextView) root.findViewById(R.id.mTvState) ;
                mIvPhoto = (RecycleImageView) root.findViewById(R.id.mIvPhoto) ;
                mRbar = (RatingBar) root.findViewById(R.id.mRbar) ;
                // Clicks are wired once per recycled row; the item they act on comes from the tags
                // that update sets.
                mTvState.setOnClickListener(this);
                mIvPhoto.setOnClickListener(this);
            }
            
            public void update(int position){
                FightBean bean = mList.get(position);
                // A null item clears the row's tags, so a tap on a recycled row acts on nothing.
                // Without teacher_info, the teacher fields and the photo tag are cleared.
                mIvPhoto.setTag(null);
                mTvState.setTag(null);
                if(bean==null){
                    return ;
                }
                TeacherBean teacher = bean.teacher_info;
                // Teacher texts are cleared first, so a recycled row does not keep another
                // teacher's name or number when teacher_info is missing.
                mTvSubTitle.setText(null) ;
                mTvNum.setText(null) ;
                mTvName.setText(null) ;
                mTvType.setText(null) ;
                
                if(teacher!=null){
                    mIvPhoto.setTag(teacher);
                    mTvSubTitle.setText(teacher.period+" | "+teacher.subject) ;
                    mTvNum.setText(teacher.teacher_no) ;
                    mTvName.setText(teacher.teacher_name) ;
                    mRbar.setRating(teacher.getTeacher_stars()) ;
                    mIvPhoto.init(teacher.teacher_head_img_url, mOptPhoto) ;
                    
                    String type = null ;
                    int typeBg = R.drawable.btn_rectangle_gray6 ;
                    // Certification types 0, 1 and 2 map to the normal, professional and special
                    // labels on gray, yellow and red backgrounds; any other value shows no label
                    // on the gray background.
                    if(teacher.teacher_cert_type==0){
                        type = "普通" ;
                    }else if(teacher.teacher_cert_type==1){
                        type = "专业" ;
                        typeBg = R.drawable.btn_rectangle_yellow2 ;
                    }else if(teacher.teacher_cert_type==2){
                        type = "特约" ;
                        typeBg = R.drawable.btn_rectangle_red2 ;
                    }
                    mTvType.setText(type) ;
                    mTvType.setBackgroundResource(typeBg) ;
                }
                
                mTvState.setText("参与拼课") ;
                // The bean is stored on the join button so that onClick can build the payment
                // arguments from it.
                mTvState.setTag(bean);
                mTvState.setBackgroundResource(R.drawable.btn_rectangle_yellow3) ;
                
                FightBean.FightInfo info = bean.fight_course_info ;
                if(info!=null){
                    mTvTime.setText(info.course_time) ;
                    mTvDescTitle.setText("辅导课题") ;
                    mTvDesc.setText(info.course_question) ;
                }
            }

            @Override
            public void onClick(View v) {
                int i = v.getId();
                if(i == R.id.mTvState){
                    // Joining needs both teacher and course info: the title and id come from
                    // fight_course_info, and the price comes from the teacher's fee_scale.
                    FightBean bean = (FightBean) v.getTag() ;
                    if(bean==null){
                        return ;
                    }
                    
                    TeacherBean teacher = bean.teacher_info ;
                    FightBean.FightInfo info = bean.fight_course_info ;
                    if(teacher==null || info==null){
                        return ;
                    }
                    
                    // No "type" argument is passed, so ConfirmPaymentFrag runs its plain payment
                    // flow and broadcasts IA_Pay_Success on success, which reloads this list.
                    new BaseFragment.Builder(v.getContext(), SecondAct.class, ConfirmPaymentFrag.FID)
                    .with(ConfirmPaymentFrag.kCourseTitle, info.course_question)
                    .with(ConfirmPaymentFrag.kCourseType, ConfirmPaymentFrag.TYPE_FIGHTCLASS)
                    .with(ConfirmPaymentFrag.kCourseId, info.course_id)
                    .with(ConfirmPaymentFrag.kCourseMoney, teacher.fee_scale)
                    .show() ;
                    
                }else if(i == R.id.mIvPhoto){
                    // The photo tag is set only when teacher_info exists, so a tap on a row
                    // without a teacher does nothing.
                    TeacherBean teacher = (TeacherBean) v.getTag();
                    if (teacher == null) {
                        return;
                    }
                    // Opens the teacher page in SecondAct, keyed by teacher_id.
                    new BaseFragment.Builder(v.getContext(), SecondAct.class, TeacherFrag.FID)
                            .with("id", teacher.teacher_id).show();                    
                }
            }
            
        }
    }
}
