/*
 * Both conversions get the install-language calendar from systemCalendar and return the input
 * unchanged when that calendar is Gregorian, or when the input is null or off the pattern.
 * gregorian2Any replaces only the year; any2Gregorian sets the date fields in the system calendar
 * and formats them back.
 */
package com.zk.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.apache.commons.lang3.LocaleUtils;
import org.apache.log4j.Logger;

/**
 * 公历与系统日历（由安装语言决定，如泰国佛历）之间转换 yyyy-MM-dd[ HH:mm:ss] 字符串；系统日历为公历时原样返回
 */
public class DateTransUtils {
	private static Logger logger = Logger.getLogger(DateTransUtils.class);

	/**
	 * Accepts only yyyy-MM-dd or yyyy-MM-dd HH:mm:ss, so inputs are exactly 10 or 19 characters
	 * long, which format() and the substrings rely on.
	 */
	private static final String DATE_PATTERN = "\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?";

	/**
	 * 公历转系统日历
	 */
	public static String gregorian2Any(String date) {
		Calendar system = systemCalendar();
		if (system == null || date == null || !date.matches(DATE_PATTERN)) {
			return date;
		}
		try {
			system.setTime(format(date).parse(date));
			// Month, day and time are copied from the input, and only the year changes,
			// zero-padded to four digits. For example, in a Buddhist calendar the year rises by
			// 543.
			return String.format("%04d", system.get(Calendar.YEAR)) + date.substring(4);
		} catch (Exception e) {
			logger.error("exception：", e);
			return date;
		}
	}

	/**
	 * 系统日历转公历
	 */
	public static String any2Gregorian(String date) {
		Calendar system = systemCalendar();
		if (system == null || date == null || !date.matches(DATE_PATTERN)) {
			return date;
		}
		system.clear();
		// clear() drops the current time first, and the month is lowered by one because Calendar
		// months count from zero.
		system.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
				Integer.parseInt(date.substring(8, 10)));
		// Only the first 10 formatted characters are kept, and the input's time part, if any, is
		// appended unchanged.
		return format(date).format(system.getTime()).substring(0, 10) + date.substring(10);
	}

	/**
	 * 系统日历，公历时返回null
	 */
	private static Calendar systemCalendar() {
		Locale locale = LocaleUtils.toLocale(EnvironmentUtil.getInstallLanguage());
		Calendar calendar = Calendar.getInstance(locale);
		// Only the exact GregorianCalendar class counts as Gregorian. Each call returns a fresh
		// instance, which the callers then mutate.
		return calendar.getClass().equals(GregorianCalendar.class) ? null : calendar;
	}

	private static SimpleDateFormat format(String date) {
		return new SimpleDateFormat(date.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
	}
}
