/*
 * Teacher profile with rating, subject, certification level and two fee rates. It is Serializable
 * so it can be passed in a Bundle, and getTeacher_stars only returns the public field.
 */
package com.k12.student.bean.subscribe;

import java.io.Serializable;

public class TeacherBean implements Serializable {
    public String teacher_id;
    public String teacher_name;
    public String teacher_no;
    public float teacher_stars;
    public String period;
    public int subject;
    public String teacher_head_img_url;
    public int teacher_cert_type; // 0普通 1专业 2特约
    public double fee_scale;
    public double pk_fee_scale;

    public float getTeacher_stars() {
        return teacher_stars;
    }
}
