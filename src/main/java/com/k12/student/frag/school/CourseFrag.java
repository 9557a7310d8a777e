/*
 * Builds the classroom's first page from the ShareData singleton, picking title, subtitle, body
 * text and image by class type. Realtime questions use the question's title, subject, time and
 * first image. One-to-one and group lessons use the teacher's subject and name, with period as the
 * body and no image. Micro-class lessons use the course name, time, description and cover. The
 * bean for the current class type must already be in ShareData when the view is created.
 */
package com.k12.student.frag.school;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.k12.student.R;
import com.k12.student.bean.acc.RealTimeBean;
import com.k12.student.bean.subscribe.MicClassBean;
import com.k12.student.bean.subscribe.TeacherBean;
import com.k12.student.core.TitleFrag;
import com.k12.student.frag.live.ShareData;
import com.k12.student.utils.CourseUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 直播间第一页：即时问的问题，预约课的科目和老师，微课堂的课程介绍
 */
public class CourseFrag extends TitleFrag {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_course, null);
            initData();
        }
        return mRoot;
    }

    private void initData() {
        ShareData share = ShareData.instance();
        // An unmatched class type leaves all four null, so the texts are cleared and no image is
        // loaded.
        String title = null, sub = null, content = null, img = null;
        switch (share.mClassType) {
            case ShareData.ClassType_Realtime:
                RealTimeBean.RealTimeInfo info = share.mRealtimeInfo;
                title = info.title;
                sub = CourseUtil.getSubject(info.subject) + "  " + info.publish_time;
                content = info.content;
                // Only the first image is used; an empty or missing list leaves img null.
                if (info.img_list != null && info.img_list.size() > 0) {
                    img = info.img_list.get(0).img_url;
                }
                break;
            case ShareData.ClassType_Sub1v1:
            case ShareData.ClassType_SubFight:
                TeacherBean t = share.mTeacherBean;
                // One case serves both types, and only the suffix differs: 一对一辅导 for one-to-one,
                // otherwise 拼课辅导, after the subject name.
                title = CourseUtil.getSubject(t.subject) + (share.mClassType == ShareData.ClassType_Sub1v1 ? "一对一辅导" : "拼课辅导");
                sub = "辅导老师：" + t.teacher_name;
                content = t.period;
                break;
            case ShareData.ClassType_MirClass:
                MicClassBean m = share.mMicClassBean;
                title = m.course_name;
                sub = "开课时间" + m.course_time;
                content = m.course_des;
                img = m.cover_img_url;
                break;
        }
        ((TextView) findViewById(R.id.mTvTitle)).setText(title);
        ((TextView) findViewById(R.id.mTvTime)).setText(sub);
        ((TextView) findViewById(R.id.mTvContent)).setText(content);
        // With no image the ImageView keeps whatever it already shows.
        if (img != null) {
            ImageLoader.getInstance().displayImage(img, (ImageView) findViewById(R.id.mIvPhoto));
        }
    }
}
