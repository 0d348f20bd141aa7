/*
 * Converts between dates and strings using patterns in the China locale, with timestamps in
 * seconds or milliseconds depending on the method. A null date gives "". An empty or unparsable
 * string gives null, or 0 for a timestamp.
 */
package com.gf.rruu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static String convertDateToString(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/**
	 * 解析失败时返回null
	 */
	public static Date convertStringToDate(String str, String format) {
		if (StringUtils.isEmpty(str)) {
			return null;
		}
		try {
			return new SimpleDateFormat(format, Locale.CHINA).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 时间字符串转成时间戳（秒），解析失败时返回0
	 */
	public static long convertToTimestamp(String str, String format) {
		Date date = convertStringToDate(str, format);
		// Integer division drops the milliseconds, so 1500 ms gives 1.
		return date == null ? 0 : date.getTime() / 1000;
	}

	/**
	 * 时间戳（秒）转成时间字符串
	 */
	public static String convertToDate(long seconds, String format) {
		return convertDateToString(new Date(seconds * 1000), format);
	}

	/**
	 * 时间戳（毫秒）转成时间字符串
	 */
	public static String convertToDate2(long millis, String format) {
		return convertDateToString(new Date(millis), format);
	}
}
