package com.yc.pedometer.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the YC/UTE bracelet SDK (a vendor jar no registry serves): day keys ("yyyyMMdd")
 * as the SDK's store uses them.
 */
public class CalendarUtils {

    /** Today as "yyyyMMdd". */
    public static String getCalendar() {
        return getCalendar(0);
    }

    /** The day dayOffset days from today (negative for past days) as "yyyyMMdd". */
    public static String getCalendar(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }
}
