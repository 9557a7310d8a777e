/*
 * Account and profile fields for the signed-in user, kept as JSON by IUser.Dao, which reads token
 * from it.
 */
package com.k12.student.bean;

public class UserBean {
    public String token;
    public String mobile;
    public String name;
    public String head_img_url;
    public String student_no;
    public double balance;
    public String grade;
    public String city_id;
    public String city_name;
    public String school;
    public int subject;
}
