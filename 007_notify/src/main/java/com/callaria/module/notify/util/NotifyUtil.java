/*
 * String helpers for the notify module; a null array becomes an empty string, and a null element
 * prints as null.
 */
package com.callaria.module.notify.util;

/**
 * 通知模块的工具方法
 * 
 */
public final class NotifyUtil {

	private NotifyUtil() {
	}

	/** 以逗号连接各项，null时为空串 */
	public static String toString(String[] items) {
		return (items == null) ? "" : String.join(",", items);
	}
}
