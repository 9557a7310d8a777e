/*
 * Fills list rows with course entries taken from SchoolBean items and turns taps on a row into
 * navigation: the payment page, playback, or a teacher page. The adapter holds the current list
 * and an mType value, both set through updateData. Each recycled row keeps a ViewHolder that
 * rebinds it by position and stores the row's SchoolBean in the play button's tag. A play tap
 * reads that tag back and records the bean and its course info in adapter fields that every row
 * shares. It then either posts a play request through httpPlay or opens ConfirmPaymentFrag with
 * the fee. The play response callback reads those shared fields again, so they must still describe
 * the row that was tapped last.
 */
package com.k12.student.adapter.school;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.k12.student.R;
import com.k12.student.activity.SecondAct;
import com.k12.student.bean.school.SchoolBean;
import com.k12.student.bean.school.XTBean;
import com.k12.student.bean.subscribe.TeacherBean;
import com.k12.student.common.ContantValue;
import com.k12.student.core.IAct;
import com.k12.student.db.dao.SchoolDao;
import com.k12.student.frag.home.ConfirmPaymentFrag;
import com.k12.student.frag.home.TeacherFrag;
import com.k12.student.frag.live.LiveHorizontalFrag;
import com.k12.student.frag.live.ShareData;
import com.k12.student.net.IKey;
import com.k12.student.utils.ImageLoderUtil;
import com.k12.student.utils.PTTools.ObjNetData;
import com.k12.student.utils.PTTools.PTDialogProfig;
import com.k12.student.utils.PTTools.PTHttpManager;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTTools;
import com.k12.student.view.CustomTextView;
import com.k12lib.afast.utils.NetUtil;
import com.k12lib.afast.view.RecycleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import okhttp3.Call;

import z.frame.BaseFragment;
import z.frame.ICommon;
import z.frame.JsonTree;

public class SchoolAdapter extends BaseAdapter implements ICommon,IAct,IKey {

    /**
     * Starts as an empty list, but updateData can set it to null; getCount and getItem treat null
     * as an empty list.
     */
    private ArrayList<SchoolBean> mList = new ArrayList<>();
    private BaseFragment mBf;
    /**
     * Set only by updateData. It is sent to the player as "type", photo taps act only when it is
     * 0, and bind reads the local course record when it is -1.
     */
    private int mType = 0;
    /**
     * Both options round the image, with a radius of app.px(200) for owner photos and app.px(5)
     * for course covers; the large radius is used for the head images.
     */
    private DisplayImageOptions mOptPhoto,mOpt;
    /**
     * These public fields are written by the tap handlers of whichever row was tapped last and are
     * shared by every ViewHolder, so a later tap overwrites them.
     */
    public SchoolBean mDownSchoolBean;
    public SchoolBean mPlaySchoolBean;
    public SchoolBean.CourseInfo mXTInfo;
    public String mCourseId;
    private boolean isDown = false;

    public SchoolAdapter(BaseFragment bf) {
        mBf = bf;
        mOptPhoto = ImageLoderUtil.setImageRoundLogder(R.mipmap.bg_default_photo, app.px(200));

        mOpt = ImageLoderUtil.setImageRoundLogder(R.mipmap.bg_default_photo, app.px(5));
    }


    /**
     * Same as the three-argument form with isDown set to false.
     */
    public void updateData(ArrayList<SchoolBean> list,int type){
        updateData(list,type,false);
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show up on the
     * next refresh. notifyDataSetChanged makes the list view call getView again for the visible
     * rows.
     */
    public void updateData(ArrayList<SchoolBean> list,int type,boolean isDown){
        mType = type;
        mList = list;
        this.isDown = isDown;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Only a null list gives null here; an out-of-range position still throws from
        // ArrayList.get.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change whenever updateData reorders or replaces
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row layout is inflated only when there is no view to recycle. The holder is kept in
        // the view's tag so a reused row skips the findViewById calls.
        if(convertView == null){
            convertView = View.inflate(parent.getContext(),R.layout.item_school,null);
            holder = new ViewHolder();
            holder.init(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and reused rows alike, so any view that update does not set keeps whatever
        // the row last showed.
        holder.update(position);
        return convertView;
    }

    /**
     * An inner (non-static) class, so it reads mList and mType and writes the adapter's shared
     * click fields directly.
     */
    public class ViewHolder implements View.OnClickListener {
        /**
         * Set on a free play tap and read later by the httpPlay callback for the "playType" extra.
         */
        private SchoolBean.CourseInfo mCourseInfo;
        private CustomTextView mTvTime;
        private CustomTextView mTvName;
        private CustomTextView mTvTeacherNum;
        private CustomTextView mTvFans;
        private CustomTextView mTvType;
        private CustomTextView mTvPraise;
        private RecycleImageView mIvClass;
        private RecycleImageView mIvPhoto;
        private ImageView mIvDown;
        private LinearLayout mIvPlay;
        private CustomTextView mTvTitle;
        private TextView moneyLabel;

        /**
         * Must run once per inflated row before update. Only the play area and the photo get this
         * holder as their click listener.
         */
        public void init(View view) {
            mTvTitle = (CustomTextView) view.findViewById(R.id.mTvTitle);
            mTvPraise = (CustomTextView) view.findViewById(R.id.mTvPraise);
            mTvType = (CustomTextView) view.findViewById(R.id.mTvType);
            mTvTime = (CustomTextView) view.findViewById(R.id.mTvTime);

            mTvName = (CustomTextView) view.findViewById(R.id.mTvName);
            mTvTeacherNum = (CustomTextView) view.findViewById(R.id.mTvTeacherNum);
            mTvFans = (CustomTextView) view.findViewById(R.id.mTvFans);

            mIvClass = (RecycleImageView) view.findViewById(R.id.mIvClass);
            mIvPhoto = (RecycleImageView) view.findViewById(R.id.mIvPhoto);
            moneyLabel = (TextView) view.findViewById(R.id.moneyLabel);
            mIvPlay = (LinearLayout) view.findViewById(R.id.mIvPlay);
            mIvPlay.setOnClickListener(this);
            mIvPhoto.setOnClickListener(this);
        }

        public void update(int position) {
            SchoolBean item = mList.get(position);
            // A null entry returns before anything is set, so a reused row keeps the previous
            // entry's text and images.
            if(item == null){
                return;
            }

            // The tag is set before the null checks below, so a tap always receives this row's
            // bean; onClick checks owner_info and xt_info itself.
            mIvPlay.setTag(item);
            SchoolBean.CourseInfo xt_info = item.xt_info;
            if(xt_info != null){
                mIvClass.init(xt_info.cover_img_url,mOpt);

                mTvPraise.setText("点赞数: "+xt_info.zan_num);
                mTvTime.setText( xt_info.create_time);
                // A content_type of 0 shows the video label; any other value shows the audio
                // label.
                mTvType.setText(xt_info.content_type == 0 ? "视频" :  "音频");
                mTvTitle.setText(xt_info.name);
                // Reads the stored record for this course id on every bind, but the result is used
                // only in the mType == -1 branch.
                SchoolBean schoolBean = SchoolDao.querySchoolBean(xt_info.course_id);
                moneyLabel.setText(item.xt_info.play_fee+"K豆");

                if(mType == -1){
                    if(schoolBean != null){
                        // download state is read but not shown
                        int is_down = schoolBean.is_down;
                    }
                }
            }

            SchoolBean.OwnerInfo owner_info = item.owner_info;
            if(owner_info != null){
                mIvPhoto.init(owner_info.owner_head_img_url,mOptPhoto);
                mTvFans.setText("关注数: "+owner_info.teacher_fan_num);
                mTvTeacherNum.setText("编号: "+owner_info.owner_no);
                mTvName.setText(owner_info.owner_name);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // Stores the tapped bean, its course info and course id in the shared fields. It
                // then opens the payment page with download_fee as the amount, and does nothing if
                // owner_info or xt_info is missing.
                case R.id.mIvDown: {
                    mDownSchoolBean = (SchoolBean) v.getTag();
                    if (mDownSchoolBean == null) {
                        return;
                    }
                    SchoolBean.OwnerInfo owner_info = mDownSchoolBean.owner_info;
                    mXTInfo = mDownSchoolBean.xt_info;
                    if (owner_info == null || mXTInfo == null) {
                        return;
                    }
                    mCourseId = mXTInfo.course_id;
                    new BaseFragment
                            .Builder(mBf.getContext(), SecondAct.class, ConfirmPaymentFrag.FID)
                            .with(ConfirmPaymentFrag.kCourseTitle, mXTInfo.name)
                            .with(ConfirmPaymentFrag.kCourseType, ConfirmPaymentFrag.TYPE_XTCLASS)
                            .with(ConfirmPaymentFrag.kCourseId, mXTInfo.course_id)
                            .with(ConfirmPaymentFrag.kCourseMoney, mXTInfo.download_fee)
                            .with("type",1)
                            .show();
                    break;
                }
                case R.id.mIvPhoto:
                    // Acts only when mType is 0. The tag is read as a TeacherBean, and a null tag
                    // opens nothing.
                    if(mType == 0){
                        TeacherBean tea = (TeacherBean) v.getTag();
                        if(tea == null){
                            return;
                        }
                        new BaseFragment
                                .Builder(v.getContext(),SecondAct.class, TeacherFrag.FID)
                                .with("id",tea.teacher_id)
                                .show();
                    }
                    break;
                case R.id.mIvPlay: {
                    // This follows the same checks as the download branch. A missing bean,
                    // owner_info or xt_info ends the tap before the fee decision.
                    mDownSchoolBean = (SchoolBean) v.getTag();
                    if (mDownSchoolBean == null) {
                        return;
                    }
                    SchoolBean.OwnerInfo owner_info = mDownSchoolBean.owner_info;
                    mXTInfo = mDownSchoolBean.xt_info;
                    if (owner_info == null) {
                        return;
                    }
                    if (mXTInfo == null) {
                        return;
                    }
                    // This is the same tag object as mDownSchoolBean, kept separately because the
                    // httpPlay callback reads mPlaySchoolBean when the response arrives.
                    mPlaySchoolBean = (SchoolBean) v.getTag();
                    // free courses play directly, paid ones go to payment
                    if (mXTInfo.play_fee ==0) {
                        mCourseInfo = mPlaySchoolBean.xt_info;
                        if (mPlaySchoolBean == null || mCourseInfo == null) {
                            mBf._log("点击播放按钮 bean == null || bean.xt_info == null");
                            return;
                        }
                        httpPlay(mPlaySchoolBean);
                    } else {
                        // For a paid course the payment page gets play_fee as the amount and type
                        // 1, the same extras the download branch sends with download_fee.
                        mCourseId = mXTInfo.course_id;
                        new BaseFragment
                                .Builder(mBf.getContext(), SecondAct.class, ConfirmPaymentFrag.FID)
                                .with(ConfirmPaymentFrag.kCourseTitle, mXTInfo.name)
                                .with(ConfirmPaymentFrag.kCourseType, ConfirmPaymentFrag.TYPE_XTCLASS)
                                .with(ConfirmPaymentFrag.kCourseId, mXTInfo.course_id)
                                .with(ConfirmPaymentFrag.kCourseMoney, mXTInfo.play_fee)
                                .with("type",1)
                                .show();
                    }
                    break;
                }
            }
        }

        /**
         * Checks the network before doing anything else. It then shows a progress dialog and posts
         * the course id to F_PlayXt. Both callbacks dismiss the dialog first, so it closes on
         * success, on a server error and on a network error.
         */
        public void httpPlay(final SchoolBean item) {
            if(!NetUtil.checkNet(mBf.getContext())) {
                mBf.showShortToast(mBf.getResources().getString(R.string.net_error));
                return;
            }

            PTPostObject po = new PTPostObject();
            po.addParams("course_id",item.xt_info.course_id);

            PTDialogProfig.showProgressDialog(mBf.getActivity());
            PTHttpManager.getInstance().postHttpData(ContantValue.F_PlayXt, po, new ObjNetData<XTBean>() {
                @Override
                public void onResponse(ObjNetData.NetModel<XTBean> data) {
                    PTDialogProfig.dissMissDialog(mBf.getActivity());
                    // An error code of 0 means success; any other code shows the server's message
                    // as a toast.
                    if (data.getErrorcode() == 0) {
                        XTBean model = data.getModel();
                        // A null model opens nothing; the dialog has already been closed.
                        if (model != null) {
                            // The response's xt_info gets its course id and type from the shared
                            // mPlaySchoolBean rather than from the item argument, and is then sent
                            // to the player as a JSON string.
                            model.xt_info.course_id = mPlaySchoolBean.xt_info.course_id;
                            model.xt_info.course_type = mPlaySchoolBean.xt_info.content_type;
                            new BaseFragment
                                    .Builder(mBf.getContext(), SecondAct.class, LiveHorizontalFrag.FID)
                                    .with("data", JsonTree.toJSONString(model))
                                    .with("type",mType)
                                    .with("classType", ShareData.ClassType_School)
                                    .with("playType",mCourseInfo.content_type)
                                    .show();
                        }
                    } else {
                        PTTools.toast(mBf.getActivity(),data.getErrormessage());
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    PTDialogProfig.dissMissDialog(mBf.getActivity());
                    PTTools.toast(mBf.getActivity(),"网络错误");
                }
            });

        }

    }

}
