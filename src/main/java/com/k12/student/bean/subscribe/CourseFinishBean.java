/*
 * Serializable so it can be put in a Bundle; the server fills the first three fields.
 */
package com.k12.student.bean.subscribe;

import java.io.Serializable;

public class CourseFinishBean implements Serializable {
    public String time;
    public String fee_scale;
    public double amount;
    // 以下由客户端填写
    public String teacherId;
    public String courseId;
    public int courseType;
}
