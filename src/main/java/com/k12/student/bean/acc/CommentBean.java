package com.k12.student.bean.acc;

/**
 * One comment entry: a star count, the appraiser's name, type and id, a time and the text.
 */
public class CommentBean {
    public int stars;
    public String name;
    public String comment_time; // "评价日期"
    public String appraiser_type; // “评价者身份 1老师，2班主任”
    public String appraiser_id;  // 评价者id
    public String content;
}
