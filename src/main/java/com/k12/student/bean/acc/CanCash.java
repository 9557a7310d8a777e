package com.k12.student.bean.acc;

public class CanCash {
    /**
     * cash_money is a double while need_recharge_money is a String, so parse before comparing.
     */
    public double cash_money;
    public String qr_code_url;

    public int status; // 提现状态 1表示成功 0失败
    public String need_recharge_money; // 需要充值的最小金额
    public String need_pkg_id; // 需要充值的包id
}
