/*
 * Home screen data: an int count, a list of WeekBean status entries and a list of appointed
 * courses, each a nested Course with teacher, time and status fields.
 */
package com.k12.student.bean;

import com.k12.student.bean.home.WeekBean;

import java.util.ArrayList;

public class HomeBean {
    public int fight_course_num;

    public ArrayList<WeekBean> week_course_status;
    public ArrayList<Course> appoint_course_list;

    /**
     * Static nested, so a Course can be created without an enclosing HomeBean instance.
     */
    public static class Course {
        public String teacher_name;
        public String course_time;
        public String period;
        public String teacher_no;
        public String subject;
        public String teacher_id;
        public String course_id;
        public String teacher_head_img_url;
        public int teacher_cert_type; // 认证类型,0无认证，1学服老师，2学库老师 3学服助教 4学库助教
        public float teacher_stars;
        public String course_question; // 是否有question

        // status和isFight联合决定要展示何种
        public int status; // 上课状态，0未上，1正在上
        public int course_type; // 提分课1 or 其他 0
    }
}
