package com.k12.student.bean.acc;

/**
 * Coupon data: the amount is a double and the scene an int, while the dates, type and source stay
 * strings.
 */
public class CouponBean {
    public String coupon_id;
    public String coupon_content;
    public double coupon_amount;
    public String coupon_type_text;

    public String coupon_type;
    public int coupon_scene;
    public String  start_date;
    public String end_date;
    public String from;
}
