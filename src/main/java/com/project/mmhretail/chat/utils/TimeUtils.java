package com.project.mmhretail.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date text helpers: message times to epoch milliseconds, and the year-month(-day) labels of the
 * health screens.
 */
public class TimeUtils {

    /**
     * Parses "yyyy-MM-dd HH:mm" in the default time zone; 0 when the text is null or does not
     * match.
     */
    public static Long date2TimeStamp(String date_str) {
        Long time = 0L;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            time = sdf.parse(date_str).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * "<year>年<month>月" without zero padding, e.g. "2024年5月", the form the health screen
     * writes back when it steps through months.
     */
    public static String getHealtTime(Date date) {
        return new SimpleDateFormat("yyyy年M月").format(date);
    }

    /**
     * "<year>年<month>月<day>日" without zero padding, e.g. "2024年5月7日".
     */
    public static String getHealtDayTime(Date date) {
        return new SimpleDateFormat("yyyy年M月d日").format(date);
    }
}
