/*
 * Supplies date and time helpers through one shared instance that is created on first use. The
 * current time is the device clock shifted by a stored millisecond offset, and the day, week,
 * month and minute helpers start from that shifted calendar before they format it. Other methods
 * convert between Date objects, epoch milliseconds and pattern strings, several of them fixing the
 * zone to GMT+8, and turn second counts into zero-padded clock text. Parse failures are printed
 * and then replaced by 0, null, an empty string or epoch-based text, depending on the method.
 */
package com.soltelor.ljy.astmct.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtil {
    /**
     * Weekday names indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday; dateToWeek
     * reads it.
     */
    private static String[] WEEK = {"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /**
     * 单例模式
     **/
    private static DateUtil instance;

    public String commonFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * Shared formatter in the default time zone, used by both getDateString overloads; unlike
     * convertDateToString it does not force GMT+8.
     */
    public final SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * getTimeByHHmm(long) sets this shared formatter's zone to GMT+8 on every call, so the
     * instance keeps that zone afterwards.
     */
    public final SimpleDateFormat simpleDateFormat_HHmm = new SimpleDateFormat(
            "HH:mm");
    /**
     * Digits are not pattern letters, so 00:00:00 is printed literally: a calendar at 14:35 prints
     * as its day followed by 00:00:00.
     */
    public final SimpleDateFormat sdfSub = new SimpleDateFormat(
            "yyyy-MM-dd 00:00:00");
    public final SimpleDateFormat sdfSub1 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 星期数
     **/
    private static final int WEEKDAYS = 7;
    public final SimpleDateFormat sdfDateSimple = new SimpleDateFormat("yyyyMMdd");
    /**
     * 采用私有构造函数。
     */
    private DateUtil() {

    }

    /**
     * 获取工具类的单例对象。
     *
     * @return 工具类对象
     */
    public static DateUtil getInstance() {
        // The instance is built on the first call and then reused, so every caller shares span and
        // the formatter fields.
        if (instance == null) {
            instance = new DateUtil();
        }
        return instance;
    }


    /**
     * Millisecond offset that getDate adds to the device clock and getAndroidDate subtracts again,
     * so the two convert back and forth; it starts at 0.
     */
    private long span = 0;

    /**
     * 获取真实时间
     *
     * @return
     */
    public Date getDate() {
        Date nowAndroid = new Date();
        // With span 0 this is the device time; a span of 60000 puts the result one minute ahead.
        long nowPlant = nowAndroid.getTime() + span;
        return new Date(nowPlant);
    }

    public Calendar getCalendar() {
        // Default-zone calendar at the shifted time, the starting point for the offset helpers
        // below.
        Calendar cal = Calendar.getInstance();
        cal.setTime(getDate());
        return cal;
    }

    public Calendar getAndroidCalendar(Calendar plantCalendar) {
        // Reverses the span shift for the calendar's instant into a new default-zone calendar; the
        // passed calendar is only read.
        Calendar cal = Calendar.getInstance();
        Date plantDate = plantCalendar.getTime();
        cal.setTime(getAndroidDate(plantDate));
        return cal;
    }

    public Date getAndroidDate(Date plantDate) {
        long nowAndroid = plantDate.getTime() - span;
        return new Date(nowAndroid);
    }

    /**
     * 获取当前日期字符串
     *
     * @return String
     */
    public String getDateString() {
        Date date = getDate();
        return sdf.format(date);
    }

    public String getDateStringByFormatString(String fomatString) {
        Date date = getDate();
        // A new formatter is built from the caller's pattern on each call and uses the default
        // zone.
        SimpleDateFormat df = new SimpleDateFormat(fomatString);
        return df.format(date);
    }

    /**
     * 将时间转成为时间串
     *
     * @param date Date对象
     * @return String
     */
    public String getDateString(java.util.Date date) {
        return sdf.format(date);
    }

    /**
     * @param day int 天数
     * @return String 返回日历串，带天数偏移
     */
    public String getSpecifyDateStringByDayOffset(int day) {
        Calendar calendar = getCalendar();
        // Negative values move backwards, and Calendar.add carries across month and year ends; the
        // time of day is then replaced by midnight text through getDayCalendar.
        calendar.add(Calendar.DAY_OF_YEAR, day);
        return getDayCalendar(calendar);
    }

    /**
     * @param week int 周数
     * @return String 返回日历串
     */
    public String getSpecifyDateStringByWeekOffset(int week) {
        Calendar calendar = getCalendar();
        // The whole-week shift comes first, so the Monday found next lies in the shifted week.
        calendar.add(Calendar.WEEK_OF_YEAR, week);
        // Sunday (1) is treated as 8, so every day moves back to
        // the Monday of a Monday-first week. For example, Wednesday (4) moves -4+2 = -2 days, and
        // Sunday moves -8+2 = -6 days.
        calendar.add(Calendar.DAY_OF_YEAR,
                -(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 8 : calendar.get(Calendar.DAY_OF_WEEK)) + Calendar.MONDAY);
        return getDayCalendar(calendar);
    }

    /**
     * @param month int月数
     * @return String 返回日历串
     */
    public String getSpecifyDateStringByMonthOffset(int month) {
        Calendar calendar = getCalendar();
        // Calendar.add clamps the day of month, so the 31st plus one month in a 30-day month gives
        // the 30th.
        calendar.add(Calendar.MONTH, month);
        return getDayCalendar(calendar);
    }

    /**
     * @param minute int分钟数
     * @return String 返回日历串
     */
    public String getSpecifyDateStringByMinuteOffset(int minute) {
        Calendar calendar = getCalendar();
        calendar.add(Calendar.MINUTE, minute);
        // The seconds field is literal 00, so 10:15:42 plus 5 minutes gives 10:20:00.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        return df.format(calendar.getTime());
    }

    /**
     * 获得日历
     *
     * @param calendar Calendar
     * @return String
     */
    public String getDayCalendar(Calendar calendar) {
        return sdfSub.format(calendar.getTime());
    }

    /**
     * 将Date 类型转化为 需要的格式
     *
     * @param date        日期
     * @param dateFormate 日期格式
     * @return 转化后的字符串
     */
    public String convertDateToString(Date date, String dateFormate) {
        String result;
        // A null date gives null, and a null pattern falls back to the full date-time pattern.
        if (date == null) {
            result = null;
        } else {
            if (dateFormate == null) {
                dateFormate = "yyyy-MM-dd HH:mm:ss";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormate);
            // Output is always in GMT+8 whatever the device zone, so an instant at 00:00 UTC
            // prints as 08:00.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            result = sdf.format(date);
        }
        return result;
    }

    // 将xxxx-xx-xx xx:xx:xx格式的时间转为 ddHHmmss格式
    public String convertFormatDataToString(String date) {
        // Expects a space, then dash and colon parts; other shapes throw
        // ArrayIndexOutOfBoundsException. Year and month are dropped, so a date part ending in -09
        // with time 13:07:45 gives 09130745.
        String[] datesplite = date.split(" ");
        String[] before = datesplite[0].split("-");
        String[] after = datesplite[1].split(":");
        StringBuilder builder = new StringBuilder();
        builder.append(before[2]).append(after[0]).append(after[1])
                .append(after[2]);
        return builder.toString();
    }

    /**
     * 将日期字符串转换成 long数值
     *
     * @param date      日期字符串
     * @param dateForma 日期格式
     * @return 转换后的long数值
     */
    public Long formatDateStringToLong(String date, String dateForma) {

        SimpleDateFormat formatter = new SimpleDateFormat(dateForma);
        Long time;
        try {
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            // The string is read as GMT+8 time; on a ParseException the trace is printed and 0L,
            // the epoch, is returned.
            time = formatter.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time = 0L;
        }
        return time;
    }

    public String getTimeByHHmm(long time) {
        // The zone is set on each call because the formatter is a shared field.
        simpleDateFormat_HHmm.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return simpleDateFormat_HHmm.format(time);
    }

    /**
     * 通过String类型的时间来返回 HH:mm格式的时间
     *
     * @param date
     * @return
     */
    public String getTimeByHHmm(String date) {
        String result = "";
        // Only input that MethodUtils does not judge empty is parsed; otherwise the result is an
        // empty string. An unparsable string becomes 0L and so prints 08:00, the epoch in GMT+8.
        if (!MethodUtils.getInstance().judgeStrIsEmpty(date)) {
            Long time = formatDateStringToLong(date,
                    "yyyy-MM-dd HH:mm:ss");
            result = getTimeByHHmm(time);
        }
        return result;
    }

    /**
     * 计算两个时间间隔,返回间隔的秒数
     *
     * @param last
     * @param current
     * @return
     */
    public long getIntervalSecond(String last, String current, String timeFormatStr) {
        long dInterval;
        SimpleDateFormat df = new SimpleDateFormat(timeFormatStr);
        try {
            long dlast = df.parse(last).getTime();
            long dbegin = df.parse(current).getTime();
            // Both values are parsed with the same pattern in the default zone; the difference is
            // truncated to whole seconds and made positive, so argument order does not matter and
            // 1500 ms gives 1. Any exception gives 0, the same as equal times.
            dInterval = Math.abs((dbegin - dlast) / 1000);
        } catch (Exception e) {
            dInterval = 0;
            e.printStackTrace();
        }
        return dInterval;
    }


    /**
     * 将秒转化为 00:00格式的时间 如果时或者分小于10 补0操作
     *
     * @param time 秒数
     */
    public String computSecond(long time) {
        // Hours are dropped by the modulo: 3725 seconds gives minute 2 and second 5, printed as
        // 02:05.
        long minute = (time % 3600) / 60;
        long second = time % 60;
        return minute < 10 ? "0" + minute + ":" + (second < 10 ? "0" + second : second)
                : minute + ":" + (second < 10 ? "0" + second : second);
    }

    /**
     * 将秒转化为 00:00:00格式的时间 如果时或者分小于10 补0操作
     *
     * @param time 秒数
     */
    public String computSecondToFullTime(long time) {
        // Hours are not wrapped at 24: 90061 seconds gives 25:01:01; only values below 10 get a
        // leading zero.
        long hour = time / 3600;
        long minute = (time % 3600) / 60;
        long second = time % 60;
        return hour < 10 ? "0" + hour + ":"
                + (minute < 10 ? "0" + minute : minute) + ":"
                + (second < 10 ? "0" + second : second) : hour + ":"
                + (minute < 10 ? "0" + minute : minute) + ":"
                + (second < 10 ? "0" + second : second);
    }

    /**
     * 将相应格式时间字符串转化成需要格式的时间
     *
     * @param srcDateStr 原始的时间字符串
     * @param srcFormat  原始的时间字符串格式
     * @param descFormat 需要的时间字符串格式
     * @return 转化后的时间字符串
     */
    public String convertStringDateToFormatString(String srcDateStr, String srcFormat, String descFormat) {
        // The source is parsed and formatted in GMT+8. A parse failure
        // yields the epoch formatted as text.
        String result = "";
        // Null or empty input returns an empty string without parsing.
        if (srcDateStr != null && !"".equals(srcDateStr)) {
            long longTime = formatDateStringToLong(srcDateStr, srcFormat);
            result = convertDateToString(new Date(longTime), descFormat);
        }
        return result;
    }

    /**
     * 将 时间的long型变量转换时间字符串
     *
     * @param timeLongVal
     * @param descFormat
     * @return
     */
    public String formatDateLongToString(Long timeLongVal, String descFormat) {
        // Formats in the default zone, unlike convertDateToString; a null Long throws
        // NullPointerException when unboxed.
        Date date = new Date(timeLongVal);
        SimpleDateFormat df = new SimpleDateFormat(descFormat);
        return df.format(date);
    }

    /**
     * 将时间差的数字转化为毫秒数
     *
     * @param num  类型和数字的结合体
     * @param type 区分是 DAY HOUR MINUTE SECOND
     * @return 返回类型和数字算法后的毫秒数值
     */
    public long formatToTimeMillis(double num, int type) {
        long millis;
        // Zero or negative amounts give 0 before the type is checked; an unknown type gives -1.
        // Fractions survive until the cast truncates: 1.5 with HOUR gives 5400000.
        if (num <= 0) {
            millis = 0;
        } else {
            switch (type) {
                case SECOND:
                    millis = (long) (num * 1000);
                    break;
                case MINUTE:
                    millis = (long) (num * 60 * 1000);
                    break;
                case HOUR:
                    millis = (long) (num * 60 * 60 * 1000);
                    break;
                case DAY:
                    millis = (long) (num * 24 * 60 * 60 * 1000);
                    break;
                default:
                    millis = -1;
                    break;
            }
        }
        return millis;
    }

    /**
     * Type codes read by the switch in formatToTimeMillis.
     */
    public static final int DAY = 4;
    public static final int HOUR = 3;
    public static final int MINUTE = 2;
    public static final int SECOND = 1;

    /**
     * @param num         时间差
     * @param type        日 小时 分钟  秒
     * @param dataSoure   第一个时间
     * @param dataCompare 第二个时间
     * @return 返回时间差和第一个类型和第二个时间差 的判断 boolean
     */
    public boolean judgeData(int num, int type, Date dataSoure, Date dataCompare) {
        long nowLong = dataSoure.getTime();
        long beforeLong = dataCompare.getTime();
        // The int num is widened to double for formatToTimeMillis.
        long gapLong = formatToTimeMillis(num, type);
        // True when the two dates are further apart than the gap, in either order; an exactly
        // equal gap is false. A gap of 0 (num at most 0) or -1 (unknown type) makes any difference
        // true, and an unknown type makes equal dates true as well.
        return Math.abs(nowLong - beforeLong) > gapLong;
    }


    /**
     * 获取date的 几号 星期几
     *
     * @return
     */
    public String dateToWeek(Date date) {
        // The weekday and "MM-dd" are both taken in GMT+8.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTime(date);
        int dayIndex = calendar.get(Calendar.DAY_OF_WEEK);
        String result;
        if (dayIndex < 1 || dayIndex > 7) {
            result = null;
        } else {
            String dateStr = convertDateToString(date, "MM-dd");
            // Sunday maps to index 0; the result is the MM-dd text, two spaces, then the weekday
            // name.
            result = dateStr + "  " + WEEK[dayIndex - 1];
        }
        return result;
    }


    /**
     * String类型转date
     *
     * @param dateStr    （日期格式的）字符串yyyy-MM-dd
     * @param descFormat yyyy-MM-dd
     * @return Date
     */
    public Date formatStringToDate(String dateStr, String descFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(descFormat);
        Date date = null;
        try {
            // Parses in the default zone; on failure the trace is printed and null is returned.
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing DateUtil; it holds the begin
     * and end days as yyyyMMdd strings.
     */
    public class TimeScope {
        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        private String beginDate;
        private String endDate;
    }

    /**
     * 根据所选时间段类型获取开始结束时间
     *
     * @param queryTimeType 时间段类型
     * @return TimeScope类
     */
    public TimeScope getTimeScopeByState(String queryTimeType) {
        // Any other type, including null, returns null instead of a scope.
        TimeScope retObj = new TimeScope();
        if ("TODAY".equals(queryTimeType)) {   //今天
            // TODAY uses the shifted time for both ends, formatted in GMT+8.
            retObj.setBeginDate(convertDateToString(this.getDate(), "yyyyMMdd"));
            retObj.setEndDate(convertDateToString(this.getDate(), "yyyyMMdd"));
        } else if ("CURRENTMONTH".equals(queryTimeType)) {  //本月
            // Built from the device clock without span, in GMT+8.
            Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
            calendar.set(Calendar.DATE, 1);// 把日期设置为当月第一天
            retObj.setBeginDate(convertDateToString(calendar.getTime(), "yyyyMMdd"));
            // roll wraps the day within the month without changing the month, so going back from
            // day 1 lands on the last day, such as 31 in a 31-day month.
            calendar.roll(Calendar.DATE, -1);// 把日期回滚一天
            retObj.setEndDate(convertDateToString(calendar.getTime(), "yyyyMMdd"));
        } else if ("THREEMONTH".equals(queryTimeType)) {   //最近3个月
            // The begin day comes from the device clock minus three months, while the end comes
            // from the shifted getDate.
            Calendar calendar = new GregorianCalendar();
            calendar.add(Calendar.MONTH, -3);
            retObj.setBeginDate(convertDateToString(calendar.getTime(), "yyyyMMdd"));
            retObj.setEndDate(convertDateToString(this.getDate(), "yyyyMMdd"));
        } else {
            retObj = null;
        }
        return retObj;
    }

}
