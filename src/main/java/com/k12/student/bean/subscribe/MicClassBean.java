/*
 * One class listing with text, time, fee, cover and share URLs, and two state codes; only
 * appoint_status has its values documented here.
 */
package com.k12.student.bean.subscribe;

public class MicClassBean {
    public String course_id;
    public String course_name;
    public String course_des;
    public String share_url;
    public String course_time;
    public String period_low;
    public String period_high;
    public double fee_scale;
    public String join_student;
    public String cover_img_url;
    public int appoint_status; // 0预约 1已约 2已结束
    public int status;
    public int course_type;
}
