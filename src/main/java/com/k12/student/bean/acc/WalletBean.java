package com.k12.student.bean.acc;

/**
 * Wallet totals as doubles, balance, total expense and income, plus an invite code.
 */
public class WalletBean {
    public double balance;
    public String invite_code;
    public double total_expense;
    public double total_income;
}
