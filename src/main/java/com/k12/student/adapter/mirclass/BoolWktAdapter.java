/*
 * Backs a list of micro-class entries. Each row shows the course, its teacher and a booking button
 * whose label and background follow the course's appoint_status. setData swaps in the list and
 * asks the list view to redraw. getView reuses or inflates a row, and its ViewHolder fills that
 * row from the item at the given position. The holder puts the row's item in the tag of the button
 * and of the teacher photo, so a tap acts on whichever entry the reused row shows now: status 0
 * opens the payment screen, and the photo opens the teacher page.
 */
package com.k12.student.adapter.mirclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.k12.student.R;
import com.k12.student.activity.SecondAct;
import com.k12.student.bean.subscribe.MicClassBean;
import com.k12.student.bean.subscribe.MicClassListBean;
import com.k12.student.bean.subscribe.TeacherBean;
import com.k12.student.core.IAct;
import com.k12.student.frag.home.ConfirmPaymentFrag;
import com.k12.student.frag.home.TeacherFrag;
import com.k12.student.utils.PTTools.GradeSubjectSelectTools;
import com.k12.student.utils.PTTools.ImageUtils;
import com.k12.student.utils.PTTools.PTTools;
import com.k12.student.view.CustomTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import z.frame.BaseFragment;

public class BoolWktAdapter extends BaseAdapter implements IAct {
    private ArrayList<MicClassListBean.MicClassList> mList = new ArrayList<MicClassListBean.MicClassList>();
    /**
     * Both option sets are built from the same default photo drawable; only mOpt is passed to the
     * loader below.
     */
    private DisplayImageOptions mOpt;
    private DisplayImageOptions mOptPhoto;
    private Context mCt;

    public BoolWktAdapter(Context ct) {
        this.mCt = ct;
        mOpt = PTTools.getDisplayImageOpt(mCt.getResources().getDrawable(R.mipmap.bg_default_photo));
        mOptPhoto = PTTools.getDisplayImageOpt(mCt.getResources().getDrawable(R.mipmap.bg_default_photo));
    }

    /**
     * The given list is kept by reference, not copied, so later changes to it show up on the next
     * redraw. Passing null makes getCount report zero rows.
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
        // With a list set, pos must be within 0..size-1 or ArrayList throws.
        return (mList == null) ? null : mList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position is the id, so ids shift whenever the list is replaced or reordered.
        return pos;
    }

    @Override
    public View getView(int pos, View v, ViewGroup p) {
        ViewHolder holder = null;
        // A row is inflated only when the list view has no view to reuse. The holder rides in the
        // view's tag, so reused rows skip the findViewById lookups.
        if (null == v) {
            v = View.inflate(p.getContext(), R.layout.stu_book_wkt_list_cell,null);
            holder = new ViewHolder();
            holder.init(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Runs for both new and reused rows, so it must overwrite every field a previous entry may
        // have set.
        holder.update(pos);
        return v;
    }

    public class ViewHolder implements View.OnClickListener {
        private CustomTextView mTvTitle, mTvClassType, mTvName, mTvState, mTvTime, mTvMoney, mTvNum;
        private CustomTextView clsPeriod;
        private ImageView mIvPhoto, mIvClass;
        private RatingBar mRbar;

        public void init(View v) {
            mTvTitle = (CustomTextView) v.findViewById(R.id.mTvTitle);
            mTvClassType = (CustomTextView) v.findViewById(R.id.mTvClassType);
            mTvTime = (CustomTextView) v.findViewById(R.id.mTvTime);
            clsPeriod= (CustomTextView) v.findViewById(R.id.clsPeriod);
            mTvMoney = (CustomTextView) v.findViewById(R.id.mTvMoney);
            mTvNum = (CustomTextView) v.findViewById(R.id.mTvNum);
            mIvClass = (ImageView) v.findViewById(R.id.mIvClass);
            mTvName = (CustomTextView) v.findViewById(R.id.mTvName);
            mTvState = (CustomTextView) v.findViewById(R.id.mTvState);
            mRbar = (RatingBar) v.findViewById(R.id.mRbar);
            mIvPhoto = (ImageView) v.findViewById(R.id.mIvPhoto);

            // Both clickable views share this holder as listener, and onClick tells them apart by
            // view id.
            mTvState.setOnClickListener(this);
            mIvPhoto.setOnClickListener(this);
        }

        public void update(int pos) {
            // mList is read at bind time, so after setData the holder reads the new list.
            MicClassListBean.MicClassList data = mList.get(pos);
            if (data == null) {
                return;
            }
            // The tags are reset on every bind. Without this, a reused row would book or open the
            // teacher of the entry it showed before.
            mTvState.setTag(data);
            mIvPhoto.setTag(data);
            TeacherBean teacherBean = data.teacher_info;
            if (teacherBean != null) {
                mTvName.setText(teacherBean.teacher_name);
                ImageLoader.getInstance().displayImage(teacherBean.teacher_head_img_url,mIvPhoto , mOpt, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // When the load succeeds, the displayed image is replaced by the rounded
                        // bitmap from ImageUtils. A null bitmap leaves whatever the loader set.
                        if (null!=bitmap){
                            mIvPhoto.setImageBitmap(ImageUtils.getCircleCornerBitmap(bitmap));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                mRbar.setRating(teacherBean.getTeacher_stars());
            }

            MicClassBean micBean = data.wkt_info;
            if (micBean != null) {
                mTvTitle.setText(micBean.course_name);
                mTvTime.setText("开课时间" + micBean.course_time);
                String periodLow = GradeSubjectSelectTools.getGradeNameById(micBean.period_low);
                String periodHigh = GradeSubjectSelectTools.getGradeNameById(micBean.period_high);
                // The subject id is turned into a string with + "" before the lookup. With no
                // teacher the subject is empty, so the line ends in two spaces after the high
                // grade name.
                String subject = teacherBean != null ? GradeSubjectSelectTools.getSubjectName(teacherBean.subject + "") : "";
                // Builds "适合学段：" + low grade name + " - " + high grade name + two spaces +
                // subject. For grade ids mapping to names A and B and subject S, that gives
                // "适合学段：A - B  S".
                clsPeriod.setText("适合学段："+periodLow+" - "+periodHigh+"  "+subject);
                // The fee is shown with "K豆" appended, so a fee_scale of 30 reads "30K豆".
                mTvMoney.setText(micBean.fee_scale + "K豆");
                mTvNum.setText(micBean.join_student);
                ImageLoader.getInstance().displayImage(micBean.cover_img_url, mIvClass, mOpt);

                // Maps appoint_status to a label and background: 0 gives "预约" on yellow2, 1 gives
                // "已约" on yellow3, and 2 gives "已结束" on gray6.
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

                    // Only status 0 opens ConfirmPaymentFrag in SecondAct, passing the title, the
                    // micro-class type, the course id and the fee. For any other status, a tap on
                    // the button does nothing.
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


                    // Opens TeacherFrag in SecondAct with the teacher's id under the key "id".
                    new BaseFragment.Builder(v.getContext(), SecondAct.class, TeacherFrag.FID)
                            .with("id", teacher.teacher_id)
                            .show();
                    break;

            }

        }

    }
}
