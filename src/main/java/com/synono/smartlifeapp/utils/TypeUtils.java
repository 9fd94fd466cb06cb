/*
 * Turns server codes and raw strings into display text. It maps reminder titles to drawables and
 * trade or order codes to Chinese labels, expands numbers out of scientific notation, reformats
 * date strings, and splits dash- or tilde-separated strings. It also works out ages from a
 * year-month-day birthday: the three age methods split the birthday with getFirstStr, getSecondStr
 * and getLastStr, run the same borrow arithmetic, and differ only in how they format the result.
 * Every method is static and stateless; the type constants are shared by getType and isShareType.
 */
package com.synono.smartlifeapp.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.synono.smartlifeapp.R;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 数据处理的工具类
 */
public class TypeUtils {
    /**
     * Labels returned by getType for codes "1" to "3". SHARE_TYPE is also the value isShareType
     * compares against.
     */
    public static final String SHARE_TYPE = "股票";
    public static final String FUTURES_TYPE = "期货";
    public static final String OUT_TYPE = "外盘";

    /**
     * 根据Title获取提醒项的icon
     */
    public static int getTypeDraw(String titleSrc) {
        // Zero is returned when the title matches no case, which is not a drawable id. A null
        // title throws NullPointerException, because switch on a String dereferences it.
        int titleImgId = 0;
        switch (titleSrc) {
            case "血糖":
                titleImgId = R.drawable.remind_blood_sugar;
                break;
            case "智能手环数据同步":
                titleImgId = R.drawable.remind_bracelet;
                break;
            case "胎心":
                titleImgId = R.drawable.remind_cardiac;
                break;
            case "智能成长秤":
                titleImgId = R.drawable.remind_scale;
                break;
            case "血压":
                titleImgId = R.drawable.remind_blood_pressure;
                break;
            case "血氧":
                titleImgId = R.drawable.remind_blood_oxygen;
                break;
            case "体温":
                titleImgId = R.drawable.remind_temperature;
                break;
        }
        return titleImgId;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null type returns false here rather than
     * throwing.
     */
    public static boolean isShareType(String type) {
        return TextUtils.equals(type, SHARE_TYPE);
    }

    /**
     * Only 0 gives the first label; any other direction value gives the second.
     */
    public static void showSellHint(int direction, TextView itemSellHint) {
        if (direction == 0) {
            itemSellHint.setText("卖平");
        } else {
            itemSellHint.setText("买平");
        }
    }

    public static String getType(String tradeType) {
        String typeText = "";
        // Unknown codes return an empty string, while null throws NullPointerException from the
        // switch.
        switch (tradeType) {
            case "1":
                typeText = SHARE_TYPE;
                break;
            case "2":
                typeText = FUTURES_TYPE;
                break;
            case "3":
                typeText = OUT_TYPE;
                break;
            default:
                break;
        }
        return typeText;
    }

    public static String getDirection(String userType) {
        // Only "0" maps to the first label; any other value, including null, maps to the second.
        return TextUtils.equals(userType, "0") ? "买" : "卖";
    }

    public static String getCombOffSetFlag(String combOffSetFlag) {
        String OrderInsertTypeFlag = "";
        // Codes outside "0" to "3" return an empty string.
        switch (combOffSetFlag) {
            case "0":
                OrderInsertTypeFlag = "开仓";
                break;
            case "1":
                OrderInsertTypeFlag = "平仓";
                break;
            case "2":
                OrderInsertTypeFlag = "平昨";
                break;
            case "3":
                OrderInsertTypeFlag = "平今";
                break;
            default:
                break;
        }
        return OrderInsertTypeFlag;
    }

    public static String getState(String stateFlag) {
        String ModeFlag = "";
        // Only codes "0", "1", "3" and "5" have labels. Any other code, such as "2" or "4",
        // returns an empty string.
        switch (stateFlag) {
            case "0":
                ModeFlag = "全部成交";
                break;
            case "1":
                ModeFlag = "部分成交";
                break;
            case "3":
                ModeFlag = "未成交";
                break;
            case "5":
                ModeFlag = "已撤销";
                break;
            default:
                break;
        }
        return ModeFlag;
    }

    public static String changeScienceNum(String str) {
        // BigDecimal accepts exponent notation, so "1.5E3" becomes "1500". Malformed text throws
        // NumberFormatException, and null throws as well.
        BigDecimal num = new BigDecimal(str);
        String plainStr = num.toPlainString();
        return plainStr;
    }

    public static Long getLong(Object obj) {
        // The value goes through its string form, so "1.2E3" yields 1200. A fractional value such
        // as "1.5" stays "1.5" after toPlainString, and Long.parseLong then throws
        // NumberFormatException.
        BigDecimal num = new BigDecimal(obj.toString());
        String plainStr = num.toPlainString();
        return Long.parseLong(plainStr);
    }
    public static String getTime(String timeStr, boolean isHiddenLine) {
        // The text is parsed with this pattern and reformatted with one of two output patterns;
        // isHiddenLine puts a newline after the year instead of a dot. New formatters are created
        // on each call, so nothing is shared between threads.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-mm-dd");
        Date parseStart;
        try {
            if (timeStr != null) {
                if (isHiddenLine) {
                    SimpleDateFormat myFmt3=new SimpleDateFormat("yyyy\nmm.dd");
                    parseStart = timeFormat.parse(timeStr);
                    return myFmt3.format(parseStart);
                }else{
                    SimpleDateFormat myFmt3=new SimpleDateFormat("yyyy.mm.dd");
                    parseStart = timeFormat.parse(timeStr);
                    return myFmt3.format(parseStart);
                }

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached when timeStr is null or parsing fails, so callers must handle null.
        return null;
    }

    /**
     * 字符串转日期时间
     */
    public static Date getDateTime(String timeStr) {
        // Returns null when the text does not match the pattern, since the ParseException is only
        // printed.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        Date date = null;
        try {
            date = dateFormat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 字节转字符串
     */
    public static String byteBufferToString(ByteBuffer buffer) {
        // newDecoder reports malformed input as an exception, which is caught here and turned into
        // a null result.
        CharBuffer charBuffer = null;
        try {
            Charset charset = Charset.forName("UTF-8");
            CharsetDecoder decoder = charset.newDecoder();
            // Decoding reads the buffer from its position to its limit, leaving position at limit.
            // The flip afterwards sets position back to 0 so the same bytes can be read again.
            charBuffer = decoder.decode(buffer);
            buffer.flip();
            return charBuffer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static String getSateTime(String timeStr) {
        // Works like getTime with isHiddenLine false, but the output uses a slash after the year.
        // It also returns null for null input or a parse failure.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-mm-dd");
        Date parseStart;
        try {
            if (timeStr != null) {
                SimpleDateFormat myFmt3=new SimpleDateFormat("yyyy/mm-dd");
                parseStart = timeFormat.parse(timeStr);
                return myFmt3.format(parseStart);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static String getFirstStr(String str) {
        // Returns the text before the first dash, e.g. "a-b-c" gives "a"; without a dash it
        // returns the whole string.
        if (str.contains("-")) {
            int firstNum = str.indexOf("-");
            return str.substring(0, firstNum);
        } else {
            return str;
        }
    }
    public static String getSecondStr(String str) {
        // Takes the part after the first dash and cuts it at its last dash, so "a-b-c" gives "b",
        // "a-b" gives "b", and "a-b-c-d" gives "b-c". With no dash it returns null.
        if (str.contains("-")) {
            int firstNum = str.indexOf("-");
            String str_sub = str.substring(firstNum + 1);
            if (str_sub.contains("-")) {
                int secondNum = str_sub.lastIndexOf("-");
                return str_sub.substring(0, secondNum);
            }
            return str_sub;
        }
        return null;
    }
    public static String getThridStr(String str) {
        // Needs at least two dashes and returns the text after the last one, e.g. "a-b-c" gives
        // "c"; otherwise it returns null.
        if (str.contains("-")) {
            int firstNum = str.indexOf("-");
            String str_sub = str.substring(firstNum + 1);
            if (str_sub.contains("-")) {
                int secondNum = str_sub.lastIndexOf("-");
                return str_sub.substring(secondNum + 1);
            }
        }
        return null;
    }
    public static String getLastStr(String str) {
        // Same split as getThridStr but with fallbacks: one dash returns what follows it, and none
        // returns the whole string. The age methods use it for the day part.
        if (str.contains("-")) {
            int firstNum = str.indexOf("-");
            String str_sub = str.substring(firstNum + 1);
            if (str_sub.contains("-")) {
                int secondNum = str_sub.lastIndexOf("-");
                return str_sub.substring(secondNum + 1);
            } else {
                return str_sub;
            }
        }
        return str;
    }
    public static String getStrDate(String str, boolean isBegin) {
        if (isBegin) {
            // indexOf returns -1 when there is no tilde. In that case the begin branch throws
            // StringIndexOutOfBoundsException, and the end branch returns the whole string.
            int firstNum = str.indexOf("~");
            return str.substring(0, firstNum);
        } else {
            int firstNum = str.indexOf("~");
            return str.substring(firstNum + 1);
        }
    }
    public static String getStrNorms(String str) {
        // Drops everything up to the first dash and also the final character, e.g. "A-500g]" gives
        // "500g". Without a dash only the last character is removed.
        int firstNum = str.indexOf("-");
        int secondNum = str.length();
        return str.substring(firstNum + 1, secondNum - 1);

    }
    public static String deleteLast(String str) {
        // Keeps the text before the last dash, so "a-b-c" gives "a-b". A string without a dash
        // throws StringIndexOutOfBoundsException.
        int secondNum = str.lastIndexOf("-");
        return str.substring(0, secondNum);

    }
    public static String getStrPrice(String str, boolean isBegin) {
        // Splits on the last tilde, unlike getStrDate which uses the first.
        int secondNum = str.lastIndexOf("~");
        if (isBegin) {
            return str.substring(0, secondNum);
        } else {
            return str.substring(secondNum + 1);
        }
    }
    public static String getAgeStr(String birthdayDate) {
        Calendar thisCalendar = Calendar.getInstance();
        String firstStr = getFirstStr(birthdayDate);
        String secondStr = getSecondStr(birthdayDate);
        String lastStr = getLastStr(birthdayDate);
        // The birthday must be year-month-day with numeric parts; the month is reduced by one
        // because Calendar months start at 0. A missing or non-numeric part throws
        // NumberFormatException.
        Calendar birtCalendar = new GregorianCalendar(Integer.parseInt(firstStr), Integer.parseInt(secondStr) - 1, Integer.parseInt(lastStr));
        int day = thisCalendar.get(Calendar.DAY_OF_MONTH)
                - birtCalendar.get(Calendar.DAY_OF_MONTH);
        int month = thisCalendar.get(Calendar.MONTH) - birtCalendar.get(Calendar.MONTH);
        int year = thisCalendar.get(Calendar.YEAR) - birtCalendar.get(Calendar.YEAR);
        //按照减法原理，先day相减，不够向month借；然后month相减，不够向year借；最后year相减。
        if (day < 0) {
            month -= 1;
            thisCalendar.add(Calendar.MONTH, -1);//得到上一个月，用来得到上个月的天数。
            // The borrowed days are the length of the month before the current one. For example, a
            // raw day difference of -5 with a 30-day previous month becomes 25, and month drops by
            // one.
            day = day + thisCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        if (month < 0) {
            // A raw month difference of -3 becomes 9, and one year is borrowed.
            month = (month + 12) % 12;
            year--;
        }
        // Returns the age in whole months, ignoring leftover days; for example, 2 years and 5
        // months gives "29".
        return (year * 12 + month) + "";
    }
    public static String getAge(String birthdayDate) {
        Calendar thisCalendar = Calendar.getInstance();
        String firstStr = getFirstStr(birthdayDate);
        String secondStr = getSecondStr(birthdayDate);
        String lastStr = getLastStr(birthdayDate);
        Calendar birtCalendar = new GregorianCalendar(Integer.parseInt(firstStr), Integer.parseInt(secondStr) - 1, Integer.parseInt(lastStr));
        int day = thisCalendar.get(Calendar.DAY_OF_MONTH)
                - birtCalendar.get(Calendar.DAY_OF_MONTH);
        int month = thisCalendar.get(Calendar.MONTH) - birtCalendar.get(Calendar.MONTH);
        int year = thisCalendar.get(Calendar.YEAR) - birtCalendar.get(Calendar.YEAR);
        //按照减法原理，先day相减，不够向month借；然后month相减，不够向year借；最后year相减。
        if (day < 0) {
            month -= 1;
            thisCalendar.add(Calendar.MONTH, -1);//得到上一个月，用来得到上个月的天数。
            day = day + thisCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        if (month < 0) {
            month = (month + 12) % 12;
            year--;
        }

        // Zero parts are left out of the text. With year and month both 0, only days are shown,
        // including "0天" for a birthday of today.
        if (year == 0) {
            if (month == 0) {
                return day + "天";
            } else {
                if (day == 0) {
                    return month + "个月";
                } else {
                    return month + "个月" + day + "天";
                }

            }
        } else {
            if (month == 0) {
                if (day == 0) {
                    return year + "岁";
                } else {
                    return year + "岁" + day + "天";
                }

            } else {
                if (day == 0) {
                    return year + "岁" + month + "个月";
                } else {
                    return year + "岁" + month + "个月" + day + "天";
                }

            }
        }
    }
    public static String setAgeTextview(TextView tv, String birthdayDate) {
        Calendar thisCalendar = Calendar.getInstance();
        String firstStr = getFirstStr(birthdayDate);
        String secondStr = getSecondStr(birthdayDate);
        String lastStr = getLastStr(birthdayDate);
        // Splits and parses the birthday the same way as getAgeStr and getAge, then uses the same
        // borrow steps.
        Calendar birtCalendar = new GregorianCalendar(Integer.parseInt(firstStr), Integer.parseInt(secondStr) - 1, Integer.parseInt(lastStr));
        int day = thisCalendar.get(Calendar.DAY_OF_MONTH)
                - birtCalendar.get(Calendar.DAY_OF_MONTH);
        int month = thisCalendar.get(Calendar.MONTH) - birtCalendar.get(Calendar.MONTH);
        int year = thisCalendar.get(Calendar.YEAR) - birtCalendar.get(Calendar.YEAR);
        //按照减法原理，先day相减，不够向month借；然后month相减，不够向year借；最后year相减。
        if (day < 0) {
            month -= 1;
            thisCalendar.add(Calendar.MONTH, -1);//得到上一个月，用来得到上个月的天数。
            day = day + thisCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        if (month < 0) {
            month = (month + 12) % 12;
            year--;
        }

        if (year == 0) {
            if (month == 0) {
                // Each AbsoluteSizeSpan(54) sets a size in pixels on the number digits only,
                // leaving the unit characters at the TextView's own size. Here the span covers the
                // day digits, from 0 up to their length.
                SpannableString msp = new SpannableString(day + "天");
                msp.setSpan(new AbsoluteSizeSpan(54), 0, ("" + day).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(msp);
                return day + "天";
            } else {
                if (day == 0) {
                    SpannableString msp = new SpannableString(month + "月");
                    msp.setSpan(new AbsoluteSizeSpan(54), 0, ("" + month).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(msp);
                    return month + "月";
                } else {
                    SpannableString msp = new SpannableString(month + "月" + day + "天");
                    msp.setSpan(new AbsoluteSizeSpan(54), 0, ("" + month).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The second span starts one past the month digits and the single unit
                    // character, and ends before the final unit character, so it covers exactly
                    // the day digits. For example, "3月12天" spans 0–1 and 2–4.
                    msp.setSpan(new AbsoluteSizeSpan(54), ("" + month).length() + 1, (month + "月" + day + "天").length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(msp);
                    return month + "月" + day + "天";
                }

            }
        } else {
            if (month == 0) {
                if (day == 0) {
                    SpannableString msp = new SpannableString(year + "岁");
                    msp.setSpan(new AbsoluteSizeSpan(54), 0, ("" + year).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(msp);
                    return year + "岁";
                } else {
                    SpannableString msp = new SpannableString(year + "岁" + day + "天");
                    msp.setSpan(new AbsoluteSizeSpan(54), 0, ("" + year).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new AbsoluteSizeSpan(54), ("" + year).length() + 1, (year + "岁" + day + "天").length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(msp);
                    return year + "岁" + day + "天";
                }

            } else {
                if (day == 0) {
                    SpannableString msp = new SpannableString(year + "岁" + month + "月");
                    msp.setSpan(new AbsoluteSizeSpan(54), 0, ("" + year).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new AbsoluteSizeSpan(54), ("" + year).length() + 1, (year + "岁" + month + "月").length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(msp);
                    return year + "岁" + month + "月";
                } else {
                    SpannableString msp = new SpannableString(year + "岁" + month + "月" + day + "天");
                    msp.setSpan(new AbsoluteSizeSpan(54), 0, ("" + year).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new AbsoluteSizeSpan(54), ("" + year).length() + 1, (year + "岁" + month + "月").length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The third span starts right after "月" and ends before "天", so each of the
                    // three numbers is enlarged separately. The returned plain string matches the
                    // styled text so callers can reuse it.
                    msp.setSpan(new AbsoluteSizeSpan(54), (year + "岁" + month + "月").length(), (year + "岁" + month + "月" + day + "天").length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(msp);
                    return year + "岁" + month + "月" + day + "天";
                }

            }
        }
    }
}
