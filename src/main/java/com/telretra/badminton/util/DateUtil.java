/*
 * Formats the current date, or a shifted date, as strings with SimpleDateFormat. Most methods
 * build a new formatter on each call, using the default zone. getTimeStamp reuses one shared
 * formatter fixed to Locale.CHINA and GMT+08:00, and it is synchronized because SimpleDateFormat
 * is not thread-safe. The today, now and yesterday helpers all pass through formatDate(Date,
 * String). A parse failure makes reFormat return "" and getBeforeDate return null.
 */
package com.telretra.badminton.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期
 */

@SuppressLint({ "SimpleDateFormat", "UseValueOf" })
public class DateUtil {
	
	// The pattern has milliseconds, the weekday name, and the zone offset after a literal "GMT".
	private final static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS E 'GMT'Z",Locale.CHINA);

	// Setting the zone and formatting must not interleave across threads, since they share one
	// formatter.
	public static synchronized String getTimeStamp(){
        TimeZone tz = TimeZone.getTimeZone("GMT+08:00");
        // Only the shared formatter takes this zone; the process's default zone stays as it is.
        simpleDateFormat.setTimeZone(tz);
		return simpleDateFormat.format(new Date());
	}
	
	public static String formatDate(Date date, String format) {
		// A null date gives this placeholder instead of an exception.
		String dateStr = "0000-00-00 00:00:00";

		if (date == null) {
			return dateStr;
		}

		// An invalid pattern makes this constructor throw IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		dateStr = sdf.format(date);
		return dateStr;
	}

	public static String formatDate(Date date) {
		String dateStr = "0000-00-00 00:00:00";

		if (date == null) {
			return dateStr;
		}

		String style = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(style);
		dateStr = sdf.format(date);
		return dateStr;
	}

	public static String getToday(String style) {
		Date date = new Date();
		return formatDate(date, style);
	}

	public static String getToday() {
		String style = "yyyy-MM-dd";
		return getToday(style);
	}

	public static String getNow() {
		String style = "yyyy-MM-dd HH:mm:ss";
		// getToday is given a full date-time pattern here, so the result has the time as well as
		// the day.
		return getToday(style);
	}

	// Parses dateStr with style, then writes the parsed Date with formatStyle; when parsing fails
	// it prints the stack trace and returns "".
	public static String reFormat(String dateStr, String style, String formatStyle) {
		SimpleDateFormat sdf = new SimpleDateFormat(style);
		String retDate = "";
		try {
			Date date = sdf.parse(dateStr);
			sdf = new SimpleDateFormat(formatStyle);
			retDate = sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return retDate;
	}

	/**
	 * 得到昨天日期
	 */

	public static String getYesterday(String style) {

		// 24 * 60 * 60 * 1000 = 86,400,000 ms, a fixed 24 hours rather than a calendar day, so a
		// daylight-saving change can shift the result by an hour.
		long aDaySSSS = new Long(24 * 60 * 60 * 1000);
		long todaySSSS = new Date().getTime();
		Date yesterdayDate = new Date(todaySSSS - aDaySSSS);

		return formatDate(yesterdayDate, style);

	}

	public static String getYesterday() {
		String style = "yyyy-MM-dd HH:mm:ss";
		return getYesterday(style);
	}

	/**
	 * 取得之前的某一天
	 * 
	 * @param curdate
	 *            String
	 * @param style
	 *            String 时间格式
	 * @param day
	 *            int 天数
	 * @return String
	 */
	public static String getBeforeDate(String curdate, String style, int day) {
		SimpleDateFormat sdf = new SimpleDateFormat(style);
		String predate = null;
		try {
			Date date = sdf.parse(curdate);
			long cha = new Long(24 * 60 * 60 * 1000);
			// The day count is widened to long before it is multiplied, so large counts do not
			// overflow int; a negative count moves the date forward.
			long dayLong = new Long(day);
			long reday = date.getTime() - dayLong * cha;
			// Output uses the same style as the input, so it can be passed back in; a
			// ParseException leaves predate null.
			predate = formatDate(new Date(reday), style);
		} catch (ParseException e) {
			;
		}

		return predate;
	}

	public static String getNowStr() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		return sdf.format(new Date());
	}

	/**
	 * 获取当前日期及小时
	 */
	public static String getNowHour() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
		return sdf.format(new Date());
	}

	/**
	 * 获取当前日期 年月日时分
	 */
	public static String getNowMinute() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		return sdf.format(new Date());
	}

	/**
	 * 获取当前小时
	 */
	public static String getOnlyHour() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH");
		return sdf.format(new Date());
	}

	/**
	 * 获取一天中的时间 小时:分
	 */
	public static String getHourAndMini() {
		// "H" has no leading zero while minutes are padded, so 9 hours 5 minutes prints as 9:05.
		SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
		return sdf.format(new Date());
	}
	
	/*
	 * 当前时间
	 */
	public static String getCurrentTime(String patter){
		SimpleDateFormat sdf=new SimpleDateFormat(patter);
		return sdf.format(new Date(System.currentTimeMillis()));
	}

}
