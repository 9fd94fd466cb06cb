/*
 * Converts between date strings, Date values and minute counts for display, and finds the next
 * matching weekday time in milliseconds. The string-to-string methods parse with one pattern and
 * reformat with another, returning an empty string when parsing fails, while the Date methods only
 * format. Every call builds its own SimpleDateFormat, so no formatter state is shared between
 * calls. getWeekCircle relies on parseDateWeeks to turn a space-separated weekday list into
 * numbers, and minutesToStr and getTimeStrFromMinute render a minute count into a TextView with
 * 54-pixel spans in color #111111.
 */
package obnolia.cczk.com.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Input must match yyyy-MM-dd HH:mm; the result keeps only month and day as MM/dd, and
     * unparseable input yields an empty string.
     */
    public static String getWalkTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            long times = sdf.parse(time).getTime();
            SimpleDateFormat format = new SimpleDateFormat("MM/dd");
            Date d1 = new Date(times);
            String t1 = format.format(d1);
            return t1;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Takes a yyyy-MM-dd string and reorders it day first as dd/MM, unlike the month-first output
     * of getWalkTime; unparseable input yields an empty string.
     */
    public static String getSleepLogTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            long times = sdf.parse(time).getTime();
            SimpleDateFormat format = new SimpleDateFormat("dd/MM");
            Date d1 = new Date(times);
            String t1 = format.format(d1);
            return t1;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Only ASCII letters are pattern letters in SimpleDateFormat, so 年, 月 and 日 pass through as
     * literal text.
     */
    public static String getStrTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(date);
    }

    /**
     * The two spaces before the month are kept literally in the output.
     */
    public static String getCaledarHeadTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年  MM月");
        return format.format(date);
    }

    public static String getCaledarDayTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(date);
    }

    public static String getCaledarMonthTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM");
        return format.format(date);
    }

    /**
     * The output matches the input pattern of getWalkTime and getGlucoseTime, so its strings can
     * be passed back to them.
     */
    public static String getSateTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    public static String getSecondSateTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    public static String getSleepMatsTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    /**
     * Hyphens replace the space and colon, so the result holds only digits and hyphens.
     */
    public static String getSleepMatsDetailsTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        return format.format(date);
    }

    /**
     * Drops the year from a yyyy-MM-dd HH:mm string, giving MM-dd HH:mm; unparseable input yields
     * an empty string.
     */
    public static String getGlucoseTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            long times = sdf.parse(time).getTime();
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
            Date d1 = new Date(times);
            String t1 = format.format(d1);
            return t1;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Produces the same yyyy-MM-dd HH:mm:ss text as getSecondSateTime.
     */
    public static String getSateOxygenTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * @param week 传进来的 week 字符串格式 类似与   2 3 4 ，
     * @param mCal 用于计算的日历
     * @return 最近的下一次时间（毫秒），无法解析时为 0
     */
    public static long getWeekCircle(String week, Calendar mCal) {

        // The current time is read once, so every weekday in the list is compared against the same
        // instant.
        long timenow = System.currentTimeMillis();
        long[] temp = parseDateWeeks(week);
        long l = 0;
        // If temp is null or empty the loop never runs and 0 is returned.
        if (null != temp) {
            for (long t : temp) {  // 遍历循环获取时间
                // parseDateWeeks gives 1 for 一 up to 6 for 六, and adding one maps these to
                // Calendar.MONDAY (2) through Calendar.SATURDAY (7).
                int weak = (int) (t + 1);
                // Setting DAY_OF_WEEK keeps the other fields the caller set on mCal, such as hour
                // and minute, and the change stays in the caller's Calendar.
                mCal.set(Calendar.DAY_OF_WEEK, weak);
                long alarmTime = mCal.getTimeInMillis();
                // A time already reached is pushed one week ahead: 7 * 24 * 60 * 60 * 1000 =
                // 604,800,000 ms, which still fits in int arithmetic.
                if (alarmTime <= timenow) {
                    alarmTime = alarmTime + 7 * 24 * 60 * 60 * 1000;
                }
                // 0 marks that no candidate exists yet, so the first time is taken as is and later
                // ones keep the earliest; e.g. with now on a Wednesday, entries for Monday and
                // Friday give next Monday and this Friday, and Friday wins.
                if (0 == l) {
                    l = alarmTime;
                } else {
                    l = Math.min(alarmTime, l);
                }}
    }

        return l;
    }

    public static long[] parseDateWeeks(String week) {
        // split is used only for its length: each pass replaces the first numeral, in the order 一
        // to 日, that is still present anywhere in the string, so a list of n tokens converts at
        // most n different numerals.
        String[] split = week.split(" ");
        long[] temp = null;
        String day = week;
        // For "一 三 日" the three passes give "1 三 日", then "1 3 日", then "1 3 7", which parses to
        // [1, 3, 7].
        for (String d : split) {
            if (day.contains("一")) {
                day = day.replace("一", "1");
            } else if (day.contains("二")) {
                day = day.replace("二", "2");
            } else if (day.contains("三")) {
                day = day.replace("三", "3");
            } else if (day.contains("四")) {
                day = day.replace("四", "4");
            } else if (day.contains("五")) {
                day = day.replace("五", "5");
            } else if (day.contains("六")) {
                day = day.replace("六", "6");
            } else if (day.contains("日")) {
                day = day.replace("日", "7");
            }
        }

        Log.e("MLOG", day);
        // Each space-separated token must be a number after replacement; on the first token
        // Long.valueOf rejects, the exception is printed and the already allocated array is
        // returned with that slot and all later ones left at 0.
        try {
            String[] tempW = day.split(" ");
            temp = new long[tempW.length];
            int j = 0;
            for (String w : tempW) {
                temp[j++] = Long.valueOf(w);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Non-positive minutes show the placeholder --/--; otherwise e.g. 125 gives 2时5分, with no zero
     * padding.
     */
    public static void minutesToStr(TextView textView, int mins) {

        if (mins <= 0) {
            textView.setText("--/--");
        } else {
            int hour = mins / 60;
            int min = mins % 60;
            String h = "" + hour;
            String m = "" + min;
            String newStr = h + "时" + m + "分";
            SpannableStringBuilder builder = new SpannableStringBuilder(newStr);
            AbsoluteSizeSpan sizeSpanHour = new AbsoluteSizeSpan(54);
            // The hour span covers [0, h.length()) and the minute span starts at h.length() + 1 to
            // step over the one-character 时, so only the digits are set to 54 pixels; the unit
            // characters keep the TextView's own size and color.
            builder.setSpan(sizeSpanHour, 0, h.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan sizeSpanMin = new AbsoluteSizeSpan(54);
            builder.setSpan(sizeSpanMin, h.length() + 1, m.length() + h.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#111111"));// 设置前景色，即字体颜色
            builder.setSpan(foregroundColorSpan, 0, h.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体颜色
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#111111"));// 设置前景色，即字体颜色
            builder.setSpan(foregroundColorSpan2, h.length() + 1, m.length() + h.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体颜色
            textView.setText(builder);
        }
    }

    /**
     * Builds HTML-style markup rather than plain text: -1 or below gives a -/- placeholder, and
     * any other count, including 0, is written with %d followed by a styled 次.
     */
    public static String getCountStr(int count) {
        if (count <= -1) {
            String str = "<big>" + "-/-" + "</big>" + "<small>" + "<font color='gray'>" + "</font>" + "</small>";
            return str;
        } else {
            String str = String.format("<big>%d</big><font color='#666666'style='font-size: 54px'>次</font>", count);
            return str;
        }
    }

    //分钟 转 时分
    public static String getTimeStrFromMinute(TextView textView, int mins) {
        // The text is returned whether or not textView is null, so the method also serves as a
        // plain formatter; e.g. 65 gives 01:05, 600 gives 10:00 and 6000 gives 100:00, since only
        // one-digit parts are padded.
        String newStr = "";
        if (mins <= 0) {
            if (textView != null) {
                textView.setText("--/--");
            }
            newStr = "--/--";
        } else {
            int hour = mins / 60;
            int min = mins % 60;
            String h = "" + hour;
            String m = "" + min;
            if (h.length() == 1) {
                if (m.length() == 1) {
                    newStr = "0" + h + ":" + "0" + m;
                } else {
                    newStr = "0" + h + ":" + m;
                }
            } else {
                if (m.length() == 1) {
                    newStr = h + ":" + "0" + m;
                } else {
                    newStr = h + ":" + m;
                }
            }
            if (textView != null) {
                // One span covers the whole string, colon included, unlike minutesToStr, which
                // leaves the unit characters unstyled.
                SpannableStringBuilder builder = new SpannableStringBuilder(newStr);
                AbsoluteSizeSpan sizeSpanHour = new AbsoluteSizeSpan(54);
                builder.setSpan(sizeSpanHour, 0, newStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#111111"));// 设置前景色，即字体颜色
                builder.setSpan(foregroundColorSpan, 0, newStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体颜色
                textView.setText(builder);
            }
        }
        return newStr;
    }

    /**
     * g is a day offset from now, negative for past days; Locale.US fixes the formatting locale,
     * which getLastNightTime relies on when it slices the result by character position.
     */
    public static String getCalendar(int g) {

        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        ca.setTime(new java.util.Date());
        ca.add(Calendar.DATE, g);
        java.util.Date time = ca.getTime(); //结果
        String st2 = new SimpleDateFormat("yyyyMMdd", Locale.US).format(time);
        return st2;
    }

    //昨天的日期加上 时:分
    public static String getLastNightTime(int minute) {
        // Non-positive minutes return an empty string rather than a placeholder.
        if (minute <= 0) {
            return "";
        } else {
            int hour = minute / 60;
            int min = minute % 60;
            String h = "" + hour;
            String m = "" + min;

            // Yesterday as yyyyMMdd: characters 4-5 are the month and 6 onward the day, so
            // titleTime reads MM月dd日 with zero-padded numbers.
            String dateTime = getCalendar(-1);
            String titleTime = dateTime.substring(4, 6) + "月" + dateTime.substring(6) + "日";
            // The minute count becomes a zero-padded clock time after the date, e.g. 125 gives
            // MM月dd日 02:05.
            if (h.length() == 1) {
                if (m.length() == 1) {
                    return titleTime + " " + "0" + h + ":" + "0" + m + "";
                } else {
                    return titleTime + " " + "0" + h + ":" + m + "";
                }
            } else {
                if (m.length() == 1) {
                    return titleTime + " " + h + ":" + "0" + m + "";
                } else {
                    return titleTime + " " + h + ":" + m + "";
                }
            }
        }
    }

    //分钟 转 小时
    public static Float getTimeStrFromFloat(int minute) {
        // Returns hours as a fraction, e.g. 90 gives 1.5f; 0 or below gives 0.
        if (minute <= 0) {
            return 0.0f;
        } else {
            float hour = (float) (minute / 60.0f);
            int min = minute % 60;
            return hour;
        }
    }

}
