package com.k12.student.bean.acc;

/**
 * One recharge option: gift and recharge amounts as floats, plus the package id and name.
 */
public class RechargeBean {
    public float gift_amount;
    public float recharge_amount;
    public String pkg_id; // "【必须】需要充值的包id"
    public String name; // 名称
}
