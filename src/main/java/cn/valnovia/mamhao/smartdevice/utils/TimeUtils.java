/*
 * Static helpers that turn dates, minute counts and weekday lists into display strings, styled
 * TextView text and alarm times. Each method builds a fresh SimpleDateFormat, so results use the
 * device's default locale and time zone and no formatter is shared between calls. The
 * string-to-string converters parse one pattern and reformat into another, returning "" when
 * parsing fails. getWeekCircle depends on parseDateWeeks to turn a "、"-separated Chinese weekday
 * list into numbers before it picks the nearest future trigger time.
 */
package cn.valnovia.mamhao.smartdevice.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import com.yc.pedometer.utils.CalendarUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    /**
     * Parses "yyyy-MM-dd HH:mm" and keeps only month and day as "MM/dd"; a string that doesn't
     * match returns "".
     */
    public static String getWalkTime(String showDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd");
            String show = format.format(new Date(formatter.parse(showDate)
                    .getTime()));
            dateString = show;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the
     * array: Sunday gives 0 and "日", Wednesday gives 3 and "三".
     */
    public static String getWeekOfCount(Date dt) {
        String[] weekDays = {"日", "一", "二", "三", "四", "五", "六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    /**
     * Input "yyyy-MM-dd" is reordered to day first, "dd/MM"; on a parse failure the stack trace is
     * printed and "" is returned.
     */
    public static String getSleepLogTime(String showDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM");
            String show = format.format(new Date(formatter.parse(showDate)
                    .getTime()));
            dateString = show;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    public static String getStrTime(Date showDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        String show = formatter.format(showDate);
        return show;
    }

    public static String getCaledarHeadTime(Date showDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年  MM月");
        String show = formatter.format(showDate);
        return show;
    }

    public static String getCaledarDayTime(Date showDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        String show = formatter.format(showDate);
        return show;
    }

    public static String getCaledarMonthTime(Date showDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM");
        String show = formatter.format(showDate);
        return show;
    }

    /**
     * Produces the same "yyyy-MM-dd HH:mm" pattern that getWalkTime, getGlucoseTime and
     * date2TimeStamp parse, so its output can be fed back into them.
     */
    public static String getSateTime(Date showDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String show = formatter.format(showDate);
        return show;
    }

    public static String getSecondSateTime(Date showDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String show = formatter.format(showDate);
        return show;
    }

    public static String getDaySateTime(Date showDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String show = formatter.format(showDate);
        return show;
    }

    public static String getSleepMatsTime(Date showDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String show = formatter.format(showDate);
        return show;
    }

    public static String getSleepMatsDetailsTime(Date showDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        String show = formatter.format(showDate);
        return show;
    }

    /**
     * Drops the year from a "yyyy-MM-dd HH:mm" string, giving "MM-dd HH:mm"; "" if the input
     * doesn't parse.
     */
    public static String getGlucoseTime(String showDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
            String show = format.format(new Date(formatter.parse(showDate)
                    .getTime()));
            dateString = show;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    public static String getSateOxygenTime(Date showDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String show = formatter.format(showDate);
        return show;
    }

    /**
     * 获取周期日期
     */
    public static long getWeekCircle(String ii_Content, Calendar cuCalendar) {
        // Returns the earliest of the listed weekdays, at the time of day already held in
        // cuCalendar, that falls after now, or 0 if parseDateWeeks gives null or an empty array.
        long cl_time = System.currentTimeMillis();
        Log.e("MLOG", cuCalendar.getTimeInMillis() + ">>>>" + cl_time);

        long triggerTime = 0;
        long cl_ct = 0;
        long[] iii_AL;
        if ((iii_AL = parseDateWeeks(ii_Content)) != null)
            for (long anIii_AL : iii_AL) {
                // Weekday n becomes DAY_OF_WEEK n+1, so "一" (1) maps to Calendar.MONDAY (2); this
                // moves the caller's calendar within its current week, and it is left on the last
                // listed day.
                cuCalendar.set(Calendar.DAY_OF_WEEK, (int) (anIii_AL + 1));
                long triggerAtTime = cuCalendar.getTimeInMillis();
                Log.e("MLOG", anIii_AL + ">>>>>" + cuCalendar.getTimeInMillis());
                // A time already passed this week, or exactly now, is pushed one week later, so
                // every candidate lies in the future.
                if (triggerAtTime <= cl_time)
                    triggerAtTime += (7 * 24 * 60 * 60 * 1000L);

                // cl_ct of 0 marks "no candidate yet"; later candidates keep the smaller time.
                if (cl_ct == 0) {
                    cl_ct = triggerAtTime;
                } else {
                    cl_ct = Math.min(triggerAtTime, cl_ct);
                }
            }
        triggerTime = cl_ct;
        return triggerTime;
    }

    /**
     * 解析字符串中需要提醒的周期
     * week  中文周期  如一、二、三、四、五、六、日
     */
    public static long[] parseDateWeeks(String week) {
        // Stays null only if the split or array allocation inside the try fails.
        long[] ARR_DATE_WEEK = null;
        String[] s = week.split("、");
        // Each pass replaces every occurrence of the first weekday character still present,
        // checked in order 一 to 日, and there is one pass per "、"-separated item; for "一、三" pass
        // one makes "1、三" and pass two makes "1、3", giving [1, 3].
        for (int i = 0; i < s.length; i++) {
            if (week.contains("一")) {
                week = week.replace("一", "1");
            } else if (week.contains("二")) {
                week = week.replace("二", "2");
            } else if (week.contains("三")) {
                week = week.replace("三", "3");
            } else if (week.contains("四")) {
                week = week.replace("四", "4");
            } else if (week.contains("五")) {
                week = week.replace("五", "5");
            } else if (week.contains("六")) {
                week = week.replace("六", "6");
            } else if (week.contains("日")) {
                week = week.replace("日", "7");
            }
        }
        Log.e("MLOG", week);
        try {
            int index = 0;
            String[] iii_set = week.split("、");

            ARR_DATE_WEEK = new long[iii_set.length];

            // If a piece isn't a number, Long.valueOf throws, the trace is printed and the array
            // comes back with zeros from that slot onward.
            for (String str : iii_set)
                ARR_DATE_WEEK[index++]
                        =
                        Long.valueOf(str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ARR_DATE_WEEK;
    }

    public static void minutesToStr(TextView textView, int minute) {
        // Zero or negative minutes show the "--/--" placeholder instead of a time.
        if (minute <= 0) {
            textView.setText("--/--");
        } else {
            String hh = minute / 60 + "";
            String mm = minute % 60 + "";
            SpannableStringBuilder style = new SpannableStringBuilder(hh + "时" + mm + "分");
            // 设置字体大小
            style.setSpan(new AbsoluteSizeSpan(54), 0, hh.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new AbsoluteSizeSpan(54), hh.length() + 1, mm.length() + hh.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#111111")), 0, hh.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#111111")), hh.length() + 1, mm.length() + hh.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(style);
        }
    }

    public static String getCountStr(int count) {
        // Any count of -1 or below renders a "-/-" placeholder; otherwise the count is wrapped in
        // HTML with a grey "次" suffix.
        if (count <= -1) {
            return "<big>-" + "/" + "-</big><small><font color='gray'></font></small>";
        } else {
            return String.format("<big>%d</big><font color='#666666'style='font-size: 54px'>次</font>", count);
        }
    }

    /**
     * Writes to textView only when it isn't null and always returns the plain string, so it can
     * serve as a pure formatter.
     */
    public static String getTimeStrFromMinute(TextView textView, int minute) {
        String str = null;
        if (minute <= 0) {
            if (null != textView)
                textView.setText("--/--");
            str = "--/--";
        } else {
            String hh = minute / 60 + "";
            String mm = minute % 60 + "";

            // Hours and minutes are padded to two digits: 65 gives "01:05", 600 gives "10:00";
            // hours are not wrapped at 24, so 1505 gives "25:05".
            if (hh.length() == 1) {
                if (mm.length() == 1) {
                    str = "0" + hh + ":0" + mm;
                } else {
                    str = "0" + hh + ":" + mm;
                }
            } else {
                if (mm.length() == 1) {
                    str = hh + ":0" + mm;
                } else {
                    str = hh + ":" + mm;
                }
            }
            if (null != textView) {
                SpannableStringBuilder style = new SpannableStringBuilder(str);
                style.setSpan(new AbsoluteSizeSpan(54), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#111111")), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(style);
            }
        }
        return str;
    }

    public static String getLastNightTime(int minute) {
        String str = "";
        if (minute <= 0) {
            str = "";
        } else {
            String hh = minute / 60 + "";
            String mm = minute % 60 + "";
            // The string from CalendarUtils.getCalendar(-1) is read as digits with the year in
            // positions 0–3, month in 4–5 and day from 6 on, which become "MM月dd日" ahead of the
            // padded "HH:mm".
            String date = CalendarUtils.getCalendar(-1);
            String last_date = date.substring(4, 6) + "月" + date.substring(6) + "日";
            if (hh.length() == 1) {
                if (mm.length() == 1) {
                    str = last_date + " 0" + hh + ":0" + mm;
                } else {
                    str = last_date + " 0" + hh + ":" + mm;
                }
            } else {
                if (mm.length() == 1) {
                    str = last_date + " " + hh + ":0" + mm;
                } else {
                    str = last_date + " " + hh + ":" + mm;
                }
            }
        }
        return str;
    }

    /**
     * Converts minutes to fractional hours, such as 90 giving 1.5; zero or negative input gives 0.
     */
    public static Float getTimeStrFromFloat(int minute) {
        Float str = 0f;
        if (minute <= 0) {
            str = 0f;
        } else {
            str = Float.valueOf(minute / 60f);
            int mm = minute % 60;
        }
        return str;
    }

    /**
     * 根据日期转换为时间
     */
    public static Long date2TimeStamp(String date_str) {
        // Any parse failure or other exception leaves the result at 0 rather than throwing.
        Long time = 0l;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            time = sdf.parse(date_str).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 判断今天
     */
    public static boolean isToday(Date beginTime) {
        boolean b = false;

        long longDate = System.currentTimeMillis();
        Date d = new Date(longDate);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The first ten characters of the formatted current time are "yyyy-MM-dd", the date used
        // to build today's 00:00:00 and 23:59:59 bounds.
        String subDate = dateFormat.format(d).substring(0, 10);

        String endBegin = subDate + " 23:59:59";
        String startEnd = subDate + " 00:00:00";

        Date startDate = null;
        Date endDate = null;
        try {
            startDate = dateFormat.parse(startEnd);
            endDate = dateFormat.parse(endBegin);
        } catch (ParseException e) {

        }

        // Both bounds are exclusive, so a time of exactly 00:00:00.000 or later than 23:59:59.000
        // today returns false.
        if ((beginTime.after(startDate) && beginTime.before(endDate))) {
            b = true;
        }
        return b;
    }
}
