/*
 * One day's date string with an int status code and an int inteval value.
 */
package com.k12.student.bean.home;

public class WeekBean {

    public String date;
    public int status; // 0表示下周的， 1表示有状态但是非我的课， 2表示未上，3脉冲，4正在上，5已上过
    public int inteval;
}
