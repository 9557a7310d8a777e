/*
 * Gives the current Unix time in whole seconds as a decimal string.
 */
package com.k12.student.utils.PTTools;

public class DateTool {
    /**
     * 当前时间戳，单位秒
     */
    public static String getTimestampFromSystemMillion() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
