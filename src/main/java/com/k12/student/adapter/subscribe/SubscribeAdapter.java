/*
 * Lists teachers that can be booked, one row per SubList entry, which holds teacher info and
 * optional appointment info. Taps go either to the teacher page or to the appointment confirmation
 * page. updateData swaps the list and refreshes the view, and setAppointTime stores a string that
 * the state button later passes on as "type". Each recycled row's ViewHolder rebinds by position
 * and keeps the row's objects in view tags, which onClick reads back.
 */
package com.k12.student.adapter.subscribe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;

import com.k12.student.R;
import com.k12.student.activity.SecondAct;
import com.k12.student.bean.subscribe.SubInfoBean;
import com.k12.student.bean.subscribe.SubscribeListBean;
import com.k12.student.bean.subscribe.TeacherBean;
import com.k12.student.core.IAct;
import com.k12.student.frag.home.TeacherFrag;
import com.k12.student.frag.subscribe.SubscribeConfirmFrag;
import com.k12.student.utils.CourseUtil;
import com.k12.student.utils.ImageLoderUtil;
import com.k12.student.view.CustomTextView;
import com.k12lib.afast.view.RecycleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import z.frame.BaseFragment;

public class SubscribeAdapter extends BaseAdapter implements IAct {

    /**
     * Stays null until updateData runs; getCount then reports zero rows.
     */
    private ArrayList<SubscribeListBean.SubList> mList;
    private BaseFragment mBf;
    private DisplayImageOptions mOptPhoto;
    /**
     * Read when a tap happens, not during bind, so a new value applies to later taps without a
     * refresh.
     */
    private String mAppointTime;

    public SubscribeAdapter(BaseFragment bf) {
        mBf = bf;
        mOptPhoto = ImageLoderUtil.setImageRoundLogder(R.mipmap.bg_default_photo, app.px(200));

    }

    public void updateData(ArrayList<SubscribeListBean.SubList> list){
        mList = list;
        notifyDataSetChanged();
    }
    /**
     * No refresh is triggered here because no row displays this value.
     */
    public void setAppointTime(String appointTime){
        this.mAppointTime = appointTime;
    }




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
        // A row layout is inflated only when no view is recycled. The holder lives in the view's
        // tag so reused rows skip the view lookups.
        if(convertView == null){
            convertView = View.inflate(parent.getContext(), R.layout.item_my_subscribe,null);
            holder = new ViewHolder();
            holder.init(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.update(position);
        return convertView;
    }

    public class ViewHolder implements View.OnClickListener {

        private RatingBar mRbar;
        private CustomTextView mTvName;
        private CustomTextView mTvNum;
        private CustomTextView mTvSubTitle;
        private CustomTextView mTvMoney;
        private CustomTextView mTvType;
        private CustomTextView mTvState;
        private RecycleImageView mIvPhoto;

        public void init(View view) {
            mTvMoney = (CustomTextView) view.findViewById(R.id.mTvMoney);
            mTvSubTitle = (CustomTextView) view.findViewById(R.id.mTvSubTitle);

            mTvNum = (CustomTextView) view.findViewById(R.id.mTvNum);
            mTvName = (CustomTextView) view.findViewById(R.id.mTvName);
            mTvType = (CustomTextView) view.findViewById(R.id.mTvType);
            mTvState = (CustomTextView) view.findViewById(R.id.mTvState);
            mRbar = (RatingBar) view.findViewById(R.id.mRbar);
            mIvPhoto = (RecycleImageView) view.findViewById(R.id.mIvPhoto);

            // Only the state button and the photo respond to taps, both handled by this holder's
            // onClick.
            mTvState.setOnClickListener(this);
            mIvPhoto.setOnClickListener(this);

        }


        public void update(int position) {
            SubscribeListBean.SubList item = mList.get(position);
            if(item == null){
                return;
            }
            // The whole SubList goes into the state button's tag. onClick checks teacher_info
            // again, so a row without it logs a message and opens nothing.
            mTvState.setTag(item);
            SubInfoBean yyw_info = item.yyw_info;
            TeacherBean teacher_info = item.teacher_info;
            // The photo click reads this TeacherBean back from the tag to open the teacher page. It
            // is set before the check below, so a row without teacher_info opens no page.
            mIvPhoto.setTag(teacher_info);
            // Returning here skips every later setter, so a reused row keeps the previous entry's
            // name, rating, price and state.
            if(teacher_info == null){
                return;
            }
            mTvName.setText(teacher_info.teacher_name);
            mTvNum.setText("编号："+teacher_info.teacher_no);
            mRbar.setRating(teacher_info.getTeacher_stars());

            // The subtitle is the period and the subject joined by " | ", with the subject code
            // turned into a name by CourseUtil.getSubject.
            mTvSubTitle.setText(teacher_info.period + " | "+ CourseUtil.getSubject(teacher_info.subject));
            mIvPhoto.init(teacher_info.teacher_head_img_url,mOptPhoto);


            mTvMoney.setText("￥ "+teacher_info.fee_scale);

            String str = null;

            // cert_type 0, 1 and 2 each choose a label and a background. For example, 2 gives "特约"
            // on the red background. Any other value leaves str null, so the label is empty on the
            // gray default.
            int drawableRes = R.drawable.btn_rectangle_gray6;
            if (teacher_info.teacher_cert_type == 0) {
                str = "普通";
                drawableRes = R.drawable.btn_rectangle_gray6;
            } else if (teacher_info.teacher_cert_type == 1) {
                str = "专业";
                drawableRes = R.drawable.btn_rectangle_yellow2;
            } else if (teacher_info.teacher_cert_type == 2) {
                str = "特约";
                drawableRes = R.drawable.btn_rectangle_red2;
            }
            mTvType.setText(str);
            mTvType.setBackgroundResource(drawableRes);

            // Without appointment info the state button is cleared, so a reused row shows no
            // earlier status.
            if(yyw_info == null){
                // Clearing the text and removing the background means a reused row shows no state
                // from an earlier entry.
                mTvState.setText(null);
                mTvState.setBackgroundResource(0);
                return;
            }

            // appoint_status 0, 1 and 2 each have their own label and background. Any other value,
            // for example 3, falls to the last branch and shows "拼课" on gray.
            if (yyw_info.appoint_status == 0) {
                str = "预约";
                drawableRes = R.drawable.btn_rectangle_yellow3;
            } else if (yyw_info.appoint_status == 1) {
                str = "已约";
                drawableRes = R.drawable.btn_rectangle_gray6;
            } else if (yyw_info.appoint_status == 2) {
                str = "已结束";
                drawableRes = R.drawable.btn_rectangle_yellow2;
            }else{
                str = "拼课";
                drawableRes = R.drawable.btn_rectangle_gray6;
            }
            mTvState.setText(str);
            mTvState.setBackgroundResource(drawableRes);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mIvPhoto:
                    TeacherBean tea = (TeacherBean) v.getTag();
                    if(tea == null){
                        return;
                    }
                    new BaseFragment
                            .Builder(v.getContext(),SecondAct.class, TeacherFrag.FID)
                            .with("id",tea.teacher_id)
                            .show();
                    break;
                // Only a SubList tag leads on. The bean itself is passed as "data" and the stored
                // appointment time as "type" to the confirmation page.
                case R.id.mTvState:
                    Object t = v.getTag();
                    if(t instanceof SubscribeListBean.SubList){
                        SubscribeListBean.SubList bean = (SubscribeListBean.SubList) t;
                        if(bean == null){
                            mBf._log("bean = null");
                            return;
                        }
                        TeacherBean teaInfo = bean.teacher_info;
                        if(teaInfo == null){
                            mBf._log("teaInfo = null");
                            return;
                        }
                        new BaseFragment
                                .Builder(v.getContext(), SecondAct.class,SubscribeConfirmFrag.FID)
                                .with("data",bean)
                                .with("type",mAppointTime)
                                .show();
                    }
                    break;
            }
        }
    }
}
