/*
 * Formats and parses dates with SimpleDateFormat, using yyyy-MM-dd HH:mm:ss unless a pattern is
 * given, and builds a same-day check and a range check on the parsing. A new formatter is created
 * on every call, in the default locale and time zone. Any parse failure becomes null, which both
 * checks treat as false.
 */
package com.wh.bdsd.quickscore.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class UtilTools {

	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String DateToStr(Date date) {
		return DateToStr(date, DEFAULT_PATTERN);
	}

	public static String DateToStr(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	public static Date StrToDate(String str) {
		return StrToDate(str, DEFAULT_PATTERN);
	}

	/**
	 * 解析失败时返回 null
	 */
	public static Date StrToDate(String str, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 是否是今天
	 */
	public static boolean isToday(String str) {
		Date date = StrToDate(str);
		// Only the day part is compared, so any time on today's date matches.
		return date != null && DateToStr(date, "yyyy-MM-dd").equals(DateToStr(new Date(), "yyyy-MM-dd"));
	}

	/**
	 * 结束日期早于开始日期时为错误；无法解析的日期不算错误
	 */
	public static boolean isDateError(String start, String end, String pattern) {
		Date startDate = StrToDate(start, pattern);
		Date endDate = StrToDate(end, pattern);
		// before is strict, so equal start and end dates are not an error.
		return startDate != null && endDate != null && endDate.before(startDate);
	}
}
