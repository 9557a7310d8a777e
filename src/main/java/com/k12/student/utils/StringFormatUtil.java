/*
 * Formats account balances for display.
 */
package com.k12.student.utils;

import java.text.DecimalFormat;

public class StringFormatUtil {
    /**
     * 余额最多两位小数，去掉末尾的 0，如 100.0 显示为 100
     */
    public static String formBalance(double balance) {
        // Rounds to two places, for example 3.456 gives "3.46".
        return new DecimalFormat("0.##").format(balance);
    }
}
