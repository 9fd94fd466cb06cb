/*
 * Static helpers that turn date strings and Date objects into display text, and minute counts into
 * plain or span-styled text set on a TextView. The string-input helpers parse with one
 * SimpleDateFormat pattern, reformat with another and return an empty string when parsing fails.
 * getWeekCircle relies on parseDateWeeks to turn space-separated Chinese weekday characters into
 * numbers before picking the nearest future weekday. Each call builds its own formatter, so no
 * formatter state is shared between calls.
 */
package com.tordazo.utils;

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

/**
 * 
 * 功能描述：时间的相关操作
 */
public class TimeUtils {

	/***
	 * @param time 格式yyyy-MM-dd HH:mm
	 * @return 练习路线行走时间显示方式  MM/dd
	 */
	public static String getWalkTime(String time){
		// Stays empty when the input does not match the pattern; for example "2017-08-13 09:00"
		// becomes "08/13".
		String result = "";
		long mTime;
		//初始化Formatter的转换格式。
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			mTime = formatter.parse(time).getTime();
			formatter = new SimpleDateFormat("MM/dd");
			result = formatter.format(new Date(mTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}
	/***
	 * @param time 格式yyyy-MM-dd
	 * @return 睡眠记录返回时间显示格式 dd/MM
	 */
	public static String getSleepLogTime(String time){
		String result = "";
		long mTime;
		//初始化Formatter的转换格式。
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// For example "2017-08-13" parses and is written back as "13/08".
			mTime = formatter.parse(time).getTime();
			formatter = new SimpleDateFormat("dd/MM");
			result = formatter.format(new Date(mTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	/***
	 * @return 2017年08月13日
	 */
	public static String getStrTime(Date data){
		// Like the other formatters here, this one uses the default locale and time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		return simpleDateFormat.format(data);
	}
	/***
	 * @return 2017年  08月
	 */
	public static String getCaledarHeadTime(Date data){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年  MM月");
		return simpleDateFormat.format(data);
	}

	public static String getCaledarDayTime(Date data){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
		return simpleDateFormat.format(data);
	}

	public static String getCaledarMonthTime(Date data){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM");
		return simpleDateFormat.format(data);
	}

	/***
	 * @return 2017-08-13 09:00
	 */
	public static String getSateTime(Date data){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return simpleDateFormat.format(data);
	}

	/***
	 * @return 2017-08-13 09:00:00
	 */
	public static String getSecondSateTime(Date data){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.format(data);
	}

	/***
	 * @return 09:00
	 */
	public static String getSleepMatsTime(Date data){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		return simpleDateFormat.format(data);
	}

	/***
	 * @return 2019-10-16-17-49
	 */
	public static String getSleepMatsDetailsTime(Date data){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
		return simpleDateFormat.format(data);
	}
	/***
	 * @return 06-07 12:12
	 */
	public static String getGlucoseTime(String time){
		String result = "";
		long mTime;
		//初始化Formatter的转换格式。
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			// For example "2019-06-07 12:12" becomes "06-07 12:12".
			mTime = formatter.parse(time).getTime();
			formatter = new SimpleDateFormat("MM-dd HH:mm");
			result = formatter.format(new Date(mTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/***
	 * @return 2019-10-16 14:49:00
	 */
	public static String getSateOxygenTime(Date data){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return simpleDateFormat.format(data);
	}

	// 获取指定日期离当前日期最近的周循环的日期
	public static long getWeekCircle(String week, Calendar c) {
		// The caller's Calendar c is changed in place: its day of week is moved, and its time of
		// day is kept in each candidate.
		long currentTime = System.currentTimeMillis();
		long recentDate = 0L;
		long onedayTime = 24 * 60 * 60 * 1000;
		int j = 0;
		long weeks[] = parseDateWeeks(week);
		if (weeks != null) {
			for (j = 0; j < weeks.length; j++) {
				long weekT = 0L;
				// Weekday numbers 1 to 6 map to Calendar.MONDAY to SATURDAY by adding one, since
				// Calendar.SUNDAY is 1.
				c.set(Calendar.DAY_OF_WEEK, (int) weeks[j] + 1);
				weekT = c.getTimeInMillis();
				// A weekday at or before now is pushed a week ahead; for example, on a Wednesday
				// with weeks {1, 5}, Monday moves to next Monday and Friday stays, so the minimum
				// is this Friday.
				if (weekT <= currentTime) {
					weekT = weekT + (7 * onedayTime);
				}
				// Zero marks no candidate yet, so a null or empty weeks array makes the method
				// return 0.
				if (0L == recentDate) {
					recentDate = weekT;
				} else {
					recentDate = Math.min(weekT, recentDate);
				}
			}

		}
		return recentDate;
	}

	// 日期周循环解析
	public static long[] parseDateWeeks(String datetime) {
		long[] numbers = null;
		String[] data = datetime.split(" ");
		// Each pass replaces every occurrence of the first weekday character still present, so one
		// pass per token is enough; "一 三 五" has three tokens and becomes "1 3 5".
		for (int i = 0; i < data.length; i++) {
			if (datetime.contains("一")) {
				datetime = datetime.replace("一", "1");
			} else if (datetime.contains("二")) {
				datetime = datetime.replace("二", "2");
			} else if (datetime.contains("三")) {
				datetime = datetime.replace("三", "3");
			} else if (datetime.contains("四")) {
				datetime = datetime.replace("四", "4");
			} else if (datetime.contains("五")) {
				datetime = datetime.replace("五", "5");
			} else if (datetime.contains("六")) {
				datetime = datetime.replace("六", "6");
			} else if (datetime.contains("日")) {
				datetime = datetime.replace("日", "7");
			}
		}
		Log.e("MLOG",datetime);
		try {
			String[] result = datetime.split(" ");
			int len = result.length;
			// The array is created before parsing, so a token that fails Long.valueOf leaves it
			// with zeros in that slot and the later ones instead of returning null.
			numbers = new long[len];
			int j = 0;
			for (String str : result) {
				numbers[j] = Long.valueOf(str);
				j++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return numbers;
	}

	/**
	 * @param view
	 * @param dataTime 比如   179分
	 */
	public static void minutesToStr(TextView view,int dataTime){
		// Zero or negative minutes show a placeholder instead of a duration.
		if(dataTime <= 0){
			view.setText("--/--");
		}else{
			String hour = dataTime / 60 + "";
			String minute = dataTime % 60 + "";

			SpannableStringBuilder style;
			// For 179 the text is "2时59分": hour digits at 0..1, 时 at 1, minute digits from
			// hour.length()+1.
			style = new SpannableStringBuilder(hour + "时" + minute + "分");

			// AbsoluteSizeSpan with an int is in pixels; only the digits get the size and colour,
			// so the unit characters keep the view's own style.
			style.setSpan(new AbsoluteSizeSpan(54), 0, hour.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new AbsoluteSizeSpan(54), hour.length() + 1, hour.length() + minute.length() + 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			style.setSpan(new ForegroundColorSpan(Color.parseColor("#111111")), 0, hour.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#111111")), hour.length() + 1, hour.length() + minute.length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.setText(style);

		}
	}




	/***
	 * @param times   比如  23次  值：23
	 * @return  比如 <big>23</big><font color='#666666'style='font-size: 54px'>次</font>
	 */
	public static String getCountStr(int times){
		String str = "";
		// Any value of -1 or lower gives the placeholder; zero is shown as a count.
		if(times <= -1){
			str = "<big>-/-</big><small><font color='gray'></font></small>";
		}else{
			str = String.format("<big>%d</big><font color='#666666'style='font-size: 54px'>次</font>",times);
		}

		return str;
	}

	/***
	 * @param dateTV
	 * @param minute 比如 179
	 * @return 02:59
	 */
	public static String getTimeStrFromMinute(TextView dateTV, int minute) {
		String str = "";
		if(minute <= 0){
			if(dateTV != null)
				dateTV.setText("--/--");
			return "--/--";
		}else {
			// Each part is padded to two digits; 179 gives "02:59" and 605 gives "10:05", while
			// 6000 or more gives a three-digit hour.
			String hh = "" + (minute/60);
			String mm = "" + minute%60;

			if(hh.length() == 1){
				if(mm.length() == 1){
					str = "0" + hh + ":"+ "0"+mm;
				}else{
					str = "0" + hh + ":"+ mm;
				}
			}else{
				if(mm.length() == 1){
					str = hh + ":"+ "0"+mm;
				}else{
					str = hh + ":"+ mm;
				}
			}
			// The view is optional; the padded string is returned either way.
			if(dateTV != null) {
				SpannableStringBuilder style;
				style = new SpannableStringBuilder(str);
				style.setSpan(new AbsoluteSizeSpan(54), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#111111")), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				dateTV.setText(style);
			}
		}
		return str;
	}

	/***
	 * @param date  0：为今天，依次往前减  比如一天前 -1
	 * @return
	 */
	public static String getCalendar(int date){
		Calendar cal = Calendar.getInstance();       //得到日历
		cal.setTime(new Date());//把当前时间赋给日历
		cal.add(Calendar.DAY_OF_MONTH, date);
		Date dt = cal.getTime();
		// Locale.US keeps the digits ASCII so callers can cut the string by position.
		return  new SimpleDateFormat("yyyyMMdd", Locale.US).format(dt);
	}

	/***
	 * @param dataTime  116分
	 * @return 昨天日期加时长，比如 04月11日 01:56
	 */
	public static String getLastNightTime(int dataTime){
		// Zero or negative minutes fall through to the empty string at the end.
		if(dataTime <= 0){
		}else{
			String hour = dataTime / 60 + "";
			String minute = dataTime % 60 + "";
			String date = getCalendar(-1);
			// From "yyyyMMdd" the characters 4..6 are the month and from 6 the day, so yesterday
			// 11 April with 116 minutes gives "04月11日 01:56".
			String dateStr = date.substring(4,6) + "月"+ date.substring(6) +"日";
			if(hour.length() == 1){
				if(minute.length() == 1){
					return dateStr + " 0" + hour + ":"+ "0"+minute;
				}else{
					return dateStr + " 0" + hour + ":"+ minute;
				}
			}else{
				if(minute.length() == 1){
					return dateStr + " " + hour + ":"+ "0"+minute;
				}else{
					return dateStr + " " + hour + ":"+ minute;
				}
			}
		}
		return "";
	}
	/***
	 * @param dataTime 比如  179
	 * 返回 2.98
	 */
	public static Float getTimeStrFromFloat(int dataTime){
		if(dataTime <= 0){
			return 0.0f;
		}else{
			// The hours are returned unrounded; 179 gives about 2.983.
			Float hour = dataTime / 60.0f;
			int minute = dataTime % 60;
			return hour;
		}
	}

}
