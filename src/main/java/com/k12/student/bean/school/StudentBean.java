/*
 * Serializable string profile of a student; XTBean holds one, so it must stay serializable.
 */
package com.k12.student.bean.school;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class StudentBean implements Serializable {

    public String area;
    public String student_name;
    public String student_head_img_url;
    public String school;
    public String grade;
    public String city;
    public String student_grade;
    public String student_id;
    /**
     * fastjson maps the JSON key class here, since class is a Java keyword and can't name a field.
     */
    @JSONField(name="class")
    public String myClass;
    public String student_no;
}
