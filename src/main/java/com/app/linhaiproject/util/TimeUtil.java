/*
 * Static helpers that parse dash-separated date strings, with or without a time, and turn them
 * into a Chinese-labelled form, a short month-day form or a slash form, shift them by minutes or
 * days, or render elapsed time as a days, hours or minutes label. All methods share the static
 * formatters and the one static Calendar, and each method that uses the Calendar first sets it
 * from its own parsed date, so no value carries over between calls. Parse errors are printed and
 * swallowed, so callers get the input back, null or an empty string instead of an exception.
 */
package com.app.linhaiproject.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 封装所有时间方法
 */
public class TimeUtil {
	/** 共用的日历实例 */
 	static Calendar calendar = Calendar.getInstance();
 	/** 通用时间，日期格式 */
	static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** 中国时间，日期格式 */
	static SimpleDateFormat chnDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
	static SimpleDateFormat chnDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
	static SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Same pattern as chnDateFormat, but used by the timeparas5 and timeparas9 conversions, while
	 * chnDateFormat only serves getYyyyMMddChn.
	 */
	static SimpleDateFormat chnDateOnlyFormat = new SimpleDateFormat("yyyy年MM月dd日");
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	static SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd");

	/**
	 * If parsing fails, the argument is returned unchanged, so "abc" comes back as "abc" rather
	 * than null.
	 */
	public static String parseYyyyMMddhhmmss(String date) {
		try {
			Date d = dateTimeFormat.parse(date);
			date = chnDateTimeFormat.format(d);
		}  catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String getYyyyMMddChn(){
		return chnDateFormat.format(new Date());
	}

	public static String getYyyyMMddhhmmss(){
		return dateTimeFormat.format(new Date());
	}

	/**
	 * Unlike the other helpers this is an instance method, so it needs a TimeUtil object, and it
	 * returns null when the text does not match the Chinese pattern.
	 */
	public Date parseYyyyMMddhhmmssChn(String date) {
		Date date1 = null;
		try {
			date1 = chnDateTimeFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date1;
	}

	/**
	 * 时间差
	 * @param time
	 * @return
	 */
	public static String getTimeDifferenre(String time){
		String result = "";
		// Null or empty input skips parsing and yields "", and so does a parse failure, because
		// result starts as "".
		if(time != null && !time.equals("")){
			try {
				Date date = dateTimeFormat.parse(time);
				// Whole minutes from the given time until now, truncated; a time in the future
				// gives a negative count, which falls through to the minutes branch.
				int minutes = (int) ((new Date().getTime() - date.getTime()) / 1000 / 60);
				// The thresholds are strict and the division truncates: 1440 minutes reads as 24
				// hours, 1441 as 1 day, and 90 minutes as 1 hour.
				if(minutes > 24 * 60)
					result = minutes / 60 / 24 + "天";
				else if(minutes > 60)
					result = minutes / 60 + "小时";
				else
					result = minutes + "分钟";
			} catch (Exception e) {
			e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 日期时相加或相减(分钟)
	 * @param time
	 * @param minute 相差的分钟数
	 * @return 返回：yyyy-MM-dd HH:mm:ss
	 */
	public static String timechange(String time, int minute){
		String result = null;
		try {
			Date date = dateTimeFormat.parse(time);
			calendar.setTime(date);
			// Calendar carries overflow into the hour and day, so adding 90 to 23:30 gives 01:00
			// on the next day, and a negative count subtracts.
			calendar.add(Calendar.MINUTE, minute);
			result = dateTimeFormat.format(calendar.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 过滤无格式的默认时间
	 * @param time 待处理时间 yyyy-MM-dd HH:mm:ss
	 * @return 返回：MM-dd HH:mm
	 */
	@SuppressLint("NewApi")
	public static String timeparas(String time){
		String result = null;
		// time must not be null, because equals is called on it directly; the same rule holds for
		// the other timeparas methods.
		if(time.equals("")) result = "";
		else{
			try {
				Date date = dateTimeFormat.parse(time);
				calendar.setTime(date);
				// Any time at or before this fixed cutoff is treated as a placeholder default and
				// turned into "" instead of a month-day string.
				Date date1 = dateTimeFormat.parse("1900-01-01 00:00:00");
				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(date1);
				if(calendar.getTimeInMillis() <= cal1.getTimeInMillis()) result = "";
				else result = shortDateTimeFormat.format(calendar.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 过滤无格式的默认时间(只有时间日期)
	 * @param time 待处理时间 yyyy-MM-dd HH:mm:ss
	 * @return 返回：yyyy年MM月dd日
	 */
	public static String timeparas5(String time){
		String result = null;
		if(time.equals("")) result = "";
		else{
			try {
				Date date = dateTimeFormat.parse(time);
				calendar.setTime(date);
				result = chnDateOnlyFormat.format(calendar.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 过滤无格式的默认时间(只有时间日期)
	 * @param time 待处理时间 yyyy-MM-dd
	 * @return 返回：yyyy年MM月dd日
	 */
	public static String timeparas9(String time){
		String result = null;
		if(time.equals("")) result = "";
		else{
			try {
				// Differs from timeparas5 only in expecting input without a time part.
				Date date = dateFormat.parse(time);
				calendar.setTime(date);
				result = chnDateOnlyFormat.format(calendar.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 日期时相加或相减(只有时间日期)
	 * @param time 待处理时间 yyyy-MM-dd HH:mm:ss
	 * @param day 相差的天数
	 * @return 返回：yyyy-MM-dd
	 */
	public static String timeparas6(String time, int day){
		String result = null;
		if(time.equals("")) result = "";
		else{
			try {
				Date date = dateTimeFormat.parse(time);
				calendar.setTime(date);
				// Day arithmetic crosses month and year ends, so adding -1 to the first of a month
				// gives the last day of the month before; the time part is dropped by the output
				// format.
				calendar.add(Calendar.DATE, day);
				result = dateFormat.format(calendar.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 日期相加或相减(只有日期)
	 * @param time 待处理时间 yyyy-MM-dd
	 * @param day 相差的天数
	 * @return 返回：yyyy-MM-dd
	 */
	public static String timeparas8(String time, int day){
		String result = null;
		if(time.equals("")) result = "";
		else{
			try {
				// Input and output are both date-only, so a value from timeparas6 can be passed
				// straight back in.
				Date date = dateFormat.parse(time);
				calendar.setTime(date);
				calendar.add(Calendar.DATE, day);
				result = dateFormat.format(calendar.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 过滤无格式的默认时间(只有时间日期)
	 * @param time 待处理时间 yyyy-MM-dd HH:mm:ss
	 * @return 返回：yyyy/MM/dd
	 */
	public static String timeparas7(String time){
		String result = null;
		if(time.equals("")) result = "";
		else{
			try {
				Date date = dateTimeFormat.parse(time);
				calendar.setTime(date);
				result = slashDateFormat.format(calendar.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
