/*
 * Formats a time a given number of minutes ahead of now, and reduces a date string to its year and
 * month.
 */
package com.soltelor.ljy.astmct.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

    /**
     * 当前时间之后minutes分钟的时间，格式 yyyy-MM-dd HH:mm
     */
    public static String getNextMinTime(int minutes) {
        // The 1000L makes the product a long; negative minutes give a time in the past.
        Date date = new Date(System.currentTimeMillis() + minutes * 60 * 1000L);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /**
     * 取 yyyy-MM-dd... 格式时间的年月，如 2017年05月；无法解析时返回""
     */
    public static String getDataYearMonth(String time) {
        try {
            // Only the leading date is parsed, so "2017-05-12 08:30" still works; null or
            // unreadable text ends in the catch.
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time);
            return new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(date);
        } catch (Exception e) {
            return "";
        }
    }
}
