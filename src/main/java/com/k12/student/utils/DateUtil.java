/*
 * Date helpers built on the device's default Calendar and time zone. They give lists of coming
 * dates or weekday names starting today, plus the current hour, minute and year.
 */
package com.k12.student.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Calendar counts Sunday as 1 through
     * Saturday as 7.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 从今天起 days 天的日期，按 pattern 格式化
     */
    public static ArrayList<String> getFetureDateList(int days, String pattern) {
        ArrayList<String> list = new ArrayList<>();
        // Formats with Locale.CHINA whatever the device locale is. A days value of zero or less
        // gives an empty list.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < days; i++) {
            list.add(format.format(cal.getTime()));
            // The day is added after formatting, so the first entry is today. Calendar rolls over
            // month and year ends, so the last day of a month is followed by the 1st.
            cal.add(Calendar.DATE, 1);
        }
        return list;
    }

    /**
     * 从今天起 7 天各是星期几
     */
    public static ArrayList<String> getWeekList() {
        ArrayList<String> list = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            list.add(WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1]);
            cal.add(Calendar.DATE, 1);
        }
        return list;
    }

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
