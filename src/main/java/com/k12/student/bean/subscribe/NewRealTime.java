/*
 * Reply carrying only exist_flag, whose 0 value is documented below.
 */
package com.k12.student.bean.subscribe;

public class NewRealTime {
    public int exist_flag; // 0老师端在进行课程
}
