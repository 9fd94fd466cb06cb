package cn.valnovia.mamhao.smartdevice.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Day captions for the status lists.
 */
public class DayUtils {

    /**
     * For a "yyyy-MM-dd" date: "今天" for today, "昨天" for yesterday, otherwise the date itself
     * unchanged (callers tell the two apart by length).
     */
    public static String getTitleDay(String day) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        if (format.format(calendar.getTime()).equals(day)) {
            return "今天";
        }
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        if (format.format(calendar.getTime()).equals(day)) {
            return "昨天";
        }
        return day;
    }
}
