/*
 * Parses a time with a pattern supplied by the caller, such as TIMEFORMAT_1, and compares it with
 * the current clock.
 */
package com.soltelor.ljy.astmct.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间比较
 */
public class TimeUtils {

    public static final String TIMEFORMAT_1 = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间是否已到达time
     *
     * @param format time的格式
     * @param time
     * @return 已到达（或已过）返回true；未到或无法解析返回false
     */
    public static boolean comparisonTime(String format, String time) {
        try {
            Date date = new SimpleDateFormat(format, Locale.CHINA).parse(time);
            // The >= makes the exact instant count as reached; parsing uses the device's default
            // time zone.
            return System.currentTimeMillis() >= date.getTime();
        } catch (Exception e) {
            return false;
        }
    }
}
