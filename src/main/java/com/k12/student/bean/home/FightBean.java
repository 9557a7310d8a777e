/*
 * Pairs a FightInfo course record with a TeacherBean.
 */
package com.k12.student.bean.home;

import com.k12.student.bean.subscribe.TeacherBean;

public class FightBean {
    public FightInfo fight_course_info;
    public TeacherBean teacher_info ;

    /**
     * FightInfo is a non-static inner class, so an instance needs an enclosing FightBean, unlike
     * HomeBean.Course.
     */
    public class FightInfo {
        public String course_time;
        public String fight_course_fee;
        public String course_question;
        public String course_id;
    }
}
