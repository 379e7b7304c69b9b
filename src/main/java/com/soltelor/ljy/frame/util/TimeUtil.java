/*
 * Formats and parses time text with SimpleDateFormat in Locale.CHINA, creating a new formatter on
 * each call because SimpleDateFormat keeps mutable state. The singleton itself holds no state.
 * getCustomizedTime turns a server time string into a short label relative to the current time,
 * using the default time zone.
 */
package com.soltelor.ljy.frame.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具
 */
public class TimeUtil {

    /** 日期，例：2018.05.20 */
    public static final String DATE_PATTERN_2 = "yyyy.MM.dd";
    /** 服务端使用的时间格式，例：2018-05-20 13:14:00 */
    public static final String DATE_PATTERN_6 = "yyyy-MM-dd HH:mm:ss";
    /** 日期+时分，例：2018-05-20 13:14 */
    public static final String DATE_PATTERN_8 = "yyyy-MM-dd HH:mm";
    /** 月日+时分，例：05月20日 13:14 */
    public static final String DATE_PATTERN_11 = "MM月dd日 HH:mm";

    /**
     * One minute in milliseconds: 60 * 1000 = 60000.
     */
    private static final long MINUTE = 60 * 1000L;

    private static TimeUtil instance;

    private TimeUtil() {
    }

    public static synchronized TimeUtil getInstance() {
        if (instance == null) {
            instance = new TimeUtil();
        }
        return instance;
    }

    /**
     * DATE_PATTERN_6 格式的文本转为时间
     */
    public static Date parse(String date) throws ParseException {
        // Unlike formatString, a failure here surfaces as the checked ParseException.
        return new SimpleDateFormat(DATE_PATTERN_6, Locale.CHINA).parse(date);
    }

    public String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 按 pattern 解析时间文本；解析失败抛出 IllegalArgumentException
     */
    public Date formatString(String date, String pattern) {
        try {
            // parse reads from the start and ignores trailing text, and the default lenient mode
            // rolls an out-of-range month or day over instead of failing.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("\"" + date + "\" is not in pattern " + pattern, e);
        }
    }

    /**
     * 时间文本从 fromPattern 转为 toPattern；解析失败抛出 IllegalArgumentException
     */
    public String formatString(String date, String fromPattern, String toPattern) {
        return formatDate(formatString(date, fromPattern), toPattern);
    }

    /**
     * 毫秒数文本按 pattern 格式化；不是数字时抛出 NumberFormatException
     */
    public String formatLong(String millis, String pattern) {
        // Surrounding spaces are trimmed before parsing, and null throws NullPointerException.
        return formatDate(new Date(Long.parseLong(millis.trim())), pattern);
    }

    /**
     * 毫秒数转为 DATE_PATTERN_6 格式的文本
     */
    public String getStringDateTime(long millis) {
        return formatDate(new Date(millis), DATE_PATTERN_6);
    }

    /**
     * DATE_PATTERN_6 格式的时间转为相对现在的显示文本：
     * 一分钟内"刚刚"，今天"HH:mm"，昨天"昨天 HH:mm"，今年"MM-dd"，更早"yyyy-MM-dd"
     */
    public String getCustomizedTime(String date) {
        // Text not in DATE_PATTERN_6 throws IllegalArgumentException from formatString.
        Date time = formatString(date, DATE_PATTERN_6);
        long now = System.currentTimeMillis();
        // Only past times less than one minute old qualify: a time 30000 ms ago gives "刚刚", while
        // any future time skips this branch.
        if (now - time.getTime() >= 0 && now - time.getTime() < MINUTE) {
            return "刚刚";
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        Calendar then = Calendar.getInstance();
        then.setTime(time);
        // Days are compared by year and day-of-year in the default time zone.
        if (sameDay(today, then)) {
            return formatDate(time, "HH:mm");
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(now);
        // Calendar.add crosses year boundaries, so on the first day of a year, yesterday is the
        // last day of the previous year.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(yesterday, then)) {
            return "昨天 " + formatDate(time, "HH:mm");
        }
        // Reached for other days of the current year, including later ones.
        if (today.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return formatDate(time, "MM-dd");
        }
        return formatDate(time, "yyyy-MM-dd");
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
