// Stand-in for the platform's shared library com.callaria.common.util (not available here): date checks and the
// standard date text used in bean-trace snapshots.
package com.callaria.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {

	/** standard text of a date, to the millisecond so that it reads back equal */
	private static final String STANDARD_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	private DateUtil() {
	}

	public static boolean isDateType(Class<?> clazz) {
		return clazz != null && Date.class.isAssignableFrom(clazz);
	}

	public static boolean isDateType(String className) {
		try {
			return className != null && isDateType(Class.forName(className));
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public static String toStandardString(Object date) {
		return new SimpleDateFormat(STANDARD_FORMAT).format((Date) date);
	}

	public static Date parseStandardString(String text) throws ParseException {
		return new SimpleDateFormat(STANDARD_FORMAT).parse(text);
	}
}
