/*
 * Reformats a date string from one SimpleDateFormat pattern to another in the default zone. Null
 * or empty input gives an empty string, and so does any parse or pattern failure.
 */
package com.soltelor.ljy.astmct.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式化时间
 */
public class MyFormatTime {

    public static String formatTime(String time, String oldStyle, String newStyle) {
        String thisTime = "";
        if (time != null && !time.equals("")) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(oldStyle);
                Date date = formatter.parse(time);
                SimpleDateFormat formatter2 = new SimpleDateFormat(newStyle);
                thisTime = formatter2.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return thisTime;
    }
}
