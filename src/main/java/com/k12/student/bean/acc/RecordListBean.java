package com.k12.student.bean.acc;

/**
 * One balance change record; every field, including amount and time, is a string.
 */
public class RecordListBean {
    public String change_amount;
    public String change_time;
    public String change_reason;
    public String trade_no; // 交易订单
    public String user_name;// "余额变动记录的具体姓名")
}
