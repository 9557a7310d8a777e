/*
 * Backs a list of micro-class entries, each row showing the course, its cover, the teacher's
 * photo, name, number, subject and period, and a booking button driven by appoint_status. setData
 * swaps in the list and redraws. getView reuses or inflates a row, and its ViewHolder fills the
 * row from the item at that position. Images go through RecycleImageView.init with two option sets
 * built once per adapter. The holder stores the row's item in the tags of the button and the
 * photo, so clicks act on the entry the row shows now.
 */
package com.k12.student.adapter.mirclass;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;

import com.k12.student.R;
import com.k12.student.activity.SecondAct;
import com.k12.student.bean.subscribe.MicClassBean;
import com.k12.student.bean.subscribe.MicClassListBean;
import com.k12.student.bean.subscribe.TeacherBean;
import com.k12.student.core.IAct;
import com.k12.student.frag.home.ConfirmPaymentFrag;
import com.k12.student.frag.home.TeacherFrag;
import com.k12.student.utils.CourseUtil;
import com.k12.student.utils.ImageLoderUtil;
import com.k12.student.view.CustomTextView;
import com.k12lib.afast.view.RecycleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import z.frame.BaseFragment;

public class MicClassAdapter extends BaseAdapter implements IAct {
    private ArrayList<MicClassListBean.MicClassList> mList = new ArrayList<>();
    /**
     * The teacher photo uses setImageRoundLogder with app.px(200) and the course cover uses
     * app.px(5). Both use the default photo drawable.
     */
    private DisplayImageOptions mOptPhoto = ImageLoderUtil.setImageRoundLogder(R.mipmap.bg_default_photo, app.px(200));
    private DisplayImageOptions mOpt = ImageLoderUtil.setImageRoundLogder(R.mipmap.bg_default_photo, app.px(5));

    /**
     * Keeps the given list by reference and redraws. With null, getCount reports zero rows and
     * getItem returns null.
     */
    public void setData(ArrayList<MicClassListBean.MicClassList> data) {
        this.mList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mList == null) ? 0 : mList.size();
    }

    @Override
    public Object getItem(int pos) {
        return (mList == null) ? null : mList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Ids equal positions, so they change when the list is replaced.
        return pos;
    }

    @Override
    public View getView(int pos, View v, ViewGroup p) {
        ViewHolder holder = null;
        // Inflates only when there is no view to reuse. The holder is kept in the view's tag so
        // reused rows skip the findViewById lookups.
        if (null == v) {
            v = View.inflate(p.getContext(), R.layout.item_sub_mirclass, null);
            holder = new ViewHolder();
            holder.init(v);
            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.update(pos);

        return v;
    }

    public class ViewHolder implements View.OnClickListener {
        private CustomTextView mTvTitle, mTvClassType, mTvTeacherNum, mTvSubTitle, mTvName, mTvState, mTvTime, mTvMoney, mTvNum;
        private RecycleImageView mIvPhoto, mIvClass;
        private RatingBar mRbar;

        public void init(View v) {
            mTvTitle = (CustomTextView) v.findViewById(R.id.mTvTitle);
            mTvClassType = (CustomTextView) v.findViewById(R.id.mTvClassType);
            mTvTime = (CustomTextView) v.findViewById(R.id.mTvTime);
            mTvMoney = (CustomTextView) v.findViewById(R.id.mTvMoney);
            mTvNum = (CustomTextView) v.findViewById(R.id.mTvNum);
            mIvClass = (RecycleImageView) v.findViewById(R.id.mIvClass);
            mTvName = (CustomTextView) v.findViewById(R.id.mTvName);
            mTvTeacherNum = (CustomTextView) v.findViewById(R.id.mTvTeacherNum);
            mTvSubTitle = (CustomTextView) v.findViewById(R.id.mTvSubTitle);
            mTvState = (CustomTextView) v.findViewById(R.id.mTvState);
            mRbar = (RatingBar) v.findViewById(R.id.mRbar);
            mIvPhoto = (RecycleImageView) v.findViewById(R.id.mIvPhoto);

            // One listener serves both views, and onClick switches on the view id.
            mTvState.setOnClickListener(this);
            mIvPhoto.setOnClickListener(this);
        }

        public void update(int pos) {
            // Reads the current mList, so binds after setData use the new data. pos must lie
            // within its bounds.
            MicClassListBean.MicClassList data = mList.get(pos);
            if (data == null) {
                return;
            }
            // Tags are refreshed on every bind so that a reused row's clicks reach its current
            // entry, not the one it showed before.
            mTvState.setTag(data);
            mIvPhoto.setTag(data);

            TeacherBean teacherBean = data.teacher_info;
            if (teacherBean != null) {
                mTvName.setText(teacherBean.teacher_name);
                mTvTeacherNum.setText("编号:" + teacherBean.teacher_no);

                // Joins the subject name from CourseUtil and the teacher's period with " | ".
                mTvSubTitle.setText(CourseUtil.getSubject(teacherBean.subject) + " | " + teacherBean.period);
                // Both image views load through RecycleImageView.init with this adapter's option
                // sets.
                mIvPhoto.init(teacherBean.teacher_head_img_url, mOptPhoto);
                mRbar.setRating(teacherBean.getTeacher_stars());
            }


            MicClassBean micBean = data.wkt_info;
            if (micBean != null) {
                mTvTitle.setText(micBean.course_name);
                mTvTime.setText("开课时间" + micBean.course_time);
                mTvMoney.setText(micBean.fee_scale + "K豆");
                mTvNum.setText(micBean.join_student);
                mIvClass.init(micBean.cover_img_url, mOpt);

                // Status 0 shows "预约" on yellow2, 1 shows "已约" on yellow3, and 2 shows "已结束" on
                // gray6.
                String text = null;
                int resId = -1;
                if (micBean.appoint_status == 0) {
                    text = "预约";
                    resId = R.drawable.btn_rectangle_yellow2;
                } else if (micBean.appoint_status == 1) {
                    text = "已约";
                    resId = R.drawable.btn_rectangle_yellow3;
                } else if (micBean.appoint_status == 2) {
                    text = "已结束";
                    resId = R.drawable.btn_rectangle_gray6;
                }
                mTvState.setText(text);
                mTvState.setBackgroundResource(resId);

            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mTvState:
                    MicClassListBean.MicClassList data = (MicClassListBean.MicClassList) v.getTag();
                    if (data == null)
                        return;

                    MicClassBean book = data.wkt_info;
                    if (book == null)
                        return;

                    // Only a status of 0 opens the payment screen, carrying course title,
                    // micro-class type, course id and fee. Booked or ended courses ignore the tap.
                    if (book.appoint_status == 0) {
                        new BaseFragment.Builder(v.getContext(), SecondAct.class, ConfirmPaymentFrag.FID)
                                .with(ConfirmPaymentFrag.kCourseTitle, book.course_name)
                                .with(ConfirmPaymentFrag.kCourseType, ConfirmPaymentFrag.TYPE_MIRCLASS)
                                .with(ConfirmPaymentFrag.kCourseId, book.course_id)
                                .with(ConfirmPaymentFrag.kCourseMoney, book.fee_scale)
                                .show();
                    }
                    break;
                case R.id.mIvPhoto:
                    MicClassListBean.MicClassList photoData = (MicClassListBean.MicClassList) v.getTag();
                    if (photoData == null)
                        return;

                    TeacherBean teacher = photoData.teacher_info;
                    if (teacher == null)
                        return;


                    // Opens the teacher page, passing teacher_id under the key "id".
                    new BaseFragment.Builder(v.getContext(), SecondAct.class, TeacherFrag.FID)
                            .with("id", teacher.teacher_id)
                            .show();
                    break;

            }

        }
    }

}
