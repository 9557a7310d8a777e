/*
 * Holds the parameters of the live class being opened in one lazily created shared instance that
 * other screens read, for example LiveMsgFrag comparing reward events with mCourseId. init reads
 * the class type from the Bundle and parses the JSON under "data" into the bean for that type,
 * filling course, teacher and live info. It returns false when parsing fails or a required part is
 * absent. destroy drops the instance, so the next instance() call starts from empty fields.
 */
package com.k12.student.frag.live;

import android.os.Bundle;

import com.k12.student.bean.acc.RealTimeBean;
import com.k12.student.bean.school.XTBean;
import com.k12.student.bean.subscribe.LiveBean;
import com.k12.student.bean.subscribe.MicClassBean;
import com.k12.student.bean.subscribe.MicClassListBean;
import com.k12.student.bean.subscribe.SubInfoBean;
import com.k12.student.bean.subscribe.SubscribeListBean;
import com.k12.student.bean.subscribe.TeacherBean;
import com.k12.student.core.IAct;

import z.frame.JsonTree;

public class ShareData implements IAct {

    /**
     * Created on the first instance() call and cleared by destroy.
     */
    private static ShareData inst;

    public static ShareData instance() {
        if (inst == null) {
            inst = new ShareData();
        }
        return inst;
    }

    /**
     * Setting inst to null discards all stored fields; any caller still holding the old object
     * keeps its values.
     */
    public static void destroy() {
        if (inst != null) {
            inst = null;
        }
    }

    // --------------------------------- Var ------------------------------------------------------

    // main
    public int mClassType = 0;
    /**
     * Set by init for the realtime, subscription and micro-class types; the school type leaves it
     * unchanged.
     */
    public String mCourseId;
    public String mTeacherId;
    public String mPassword;
    public LiveBean mLiveBean;

    public static final String PlayType = "playType";

    /**
     * Bundle key read by init; the ClassType_ constants below are its accepted values, with 0
     * meaning none.
     */
    public static final String ClassType = "classType";
    public static final int ClassType_Realtime = 1;
    public static final int ClassType_Sub1v1 = 2;
    public static final int ClassType_SubFight = 3;
    public static final int ClassType_MirClass = 4;
    public static final int ClassType_School = 5;

    // specific
    public TeacherBean mTeacherBean;
    public XTBean mSchoolBean;
    public RealTimeBean.RealTimeInfo mRealtimeInfo;
    public MicClassBean mMicClassBean;
    public SubInfoBean mSubscribeBean;
    public String mAmount;

    public boolean isHorizontal = false;

    // --------------------------------- Other Method ---------------------------------------------
    private boolean checkTeacher(TeacherBean teacherBean) {
        // Stores the teacher bean even when null, then copies its id into mTeacherId; false tells
        // init the class lacks teacher info.
        mTeacherBean = teacherBean;
        if (mTeacherBean == null) {
            return false;
        }
        mTeacherId = teacherBean.teacher_id;
        return true;
    }

    /**
     * Each branch assigns its fields as it goes, so a call returning false may already have set
     * mLiveBean or the type bean.
     */
    public boolean init(Bundle data) {

        // 初始化数据
        mClassType = data.getInt(ClassType, 0);

        String json = null;

        // An unknown type, including the default 0 when the key is absent, leaves the switch and
        // returns false.
        switch (mClassType) {
            case ClassType_Realtime: // 实时课
                json = data.getString("data");
                RealTimeBean.RealTimeList list = JsonTree.getObject(json, RealTimeBean.RealTimeList.class);
                if (list == null) {
                    return false;
                }
                // The live info is stored before the check, and the teacher id here comes from the
                // realtime info's user_id rather than from a teacher bean.
                mRealtimeInfo = list.jsw_info;
                mLiveBean = list.live_info;
                if (mRealtimeInfo == null) {
                    return false;
                }
                mCourseId = mRealtimeInfo.course_id;
                mTeacherId = mRealtimeInfo.user_id;
                return true;
            case ClassType_Sub1v1: // 约课 1v1
            case ClassType_SubFight: // 约课 pk
                json = data.getString("data");
                SubscribeListBean.SubList list2 = JsonTree.getObject(json, SubscribeListBean.SubList.class);
                if (list2 == null) {
                    return false;
                }
                mSubscribeBean = list2.yyw_info;
                mLiveBean = list2.live_info;
                // Both subscription types share this parse and need subscription info and teacher
                // info; a missing teacher also sets mTeacherBean to null.
                if (mSubscribeBean == null || !checkTeacher(list2.teacher_info)) {
                    return false;
                }
                mCourseId = mSubscribeBean.course_id;
                return true;
            case ClassType_MirClass: // 微课堂
                json = data.getString("data");
                MicClassListBean.MicClassList list3 = JsonTree.getObject(json, MicClassListBean.MicClassList.class);
                if (list3 == null) {
                    return false;
                }
                mMicClassBean = list3.wkt_info;
                mLiveBean = list3.live_info;
                if (mMicClassBean == null || !checkTeacher(list3.teacher_info)) {
                    return false;
                }
                mCourseId = mMicClassBean.course_id;
                return true;
            // Only the parsed bean is stored here; course id, teacher id and live bean are not set
            // for this type.
            case ClassType_School: // 小团体
                json = data.getString("data");
                XTBean school = JsonTree.getObject(json, XTBean.class);
                if (school == null) {
                    return false;
                }
                mSchoolBean = school;
                return true;
            default:
                break;
        }

        return false;
    }
}
