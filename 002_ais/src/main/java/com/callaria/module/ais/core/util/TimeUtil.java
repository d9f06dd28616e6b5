/*
 * Formats a Date as yyyy-MM-dd HH:mm:ss in the default time zone.
 */
package com.callaria.module.ais.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	/**
	 * 转为常用格式：yyyy-MM-dd HH:mm:ss
	 */
	public static String date2CommmonString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
