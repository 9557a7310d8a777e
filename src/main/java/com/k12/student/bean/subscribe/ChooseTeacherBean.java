/*
 * Reply that carries only the balance flag.
 */
package com.k12.student.bean.subscribe;

public class ChooseTeacherBean {
    public int balance_not_enough; // 1余额不足
}
