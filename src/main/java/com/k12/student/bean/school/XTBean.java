/*
 * Bundles course info with a TeacherBean and a StudentBean; because XTBean and XTInfo implement
 * Serializable, Java serialization also needs each field's type to be serializable.
 */
package com.k12.student.bean.school;

import com.k12.student.bean.subscribe.TeacherBean;

import java.io.Serializable;

public class XTBean implements Serializable {
    public XTInfo xt_info;
    public TeacherBean teacher_info;
    public StudentBean student_info;

    public static class XTInfo implements Serializable{
        public String course_id;
        public String play_url;
        public String des;
        public String name;
        public String allow_reward; //  "是否展示教师奖励"
        // course_type: 1 表示体验课 2 表示思维我课 4:启航课
        public int course_type;
    }
}
