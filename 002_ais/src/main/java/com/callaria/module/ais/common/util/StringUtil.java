/*
 * Static, stateless helpers for null and blank handling, substring replacement, file-name
 * character substitution and truncation. The null and blank checks build on each other, and
 * isNullOrBlank tests for null before blank.
 */
package com.callaria.module.ais.common.util;

public class StringUtil {

	public static String toStringNullReplaced(String value) {
		return value == null ? "" : value;
	}

	public static String toStringNullReplaced(Long value) {
		return value == null ? "" : value.toString();
	}

	public static String toStringNullReplaced(Integer value) {
		return value == null ? "" : value.toString();
	}

	public static boolean isNull(String s) {
		if (s == null) {
			return true;
		}
		return false;
	}

	/**
	 * s must not be null. A whitespace-only value counts as blank because trim removes it first.
	 */
	public static boolean isBlank(String s) {
		if (s.trim().length() < 1) {
			return true;
		}
		return false;
	}

	public static boolean isNullOrBlank(String s) {
		// Short-circuit evaluation means isBlank is reached only when s is non-null.
		if (isNull(s) || isBlank(s)) {
			return true;
		}
		return false;
	}

	public static String convertBlank2Null(String s) {
		// Like isBlank, this requires a non-null argument.
		if (isBlank(s)) {
			return null;
		}
		return s;
	}

	public static String convertNull2Blank(String s) {
		if (isNull(s)) {
			return "";
		}
		return s;
	}

	public static String convert2HtmlBlank(String s) {
		if (isNullOrBlank(s)) {
			return "&nbsp;";
		}
		return s;
	}

	public static String replace(String str, String rep, int start, int end) {
		// Replaces the range from start up to, but not including, end. For example, ("abcdef",
		// "X", 1, 3) gives "aXdef".
		return str.substring(0, start) + rep + str.substring(end);
	}

	public static String convertNull2Blank(String src, boolean considerNullString) {
		String result = convertNull2Blank(src);
		// When the flag is set, the literal text "null" in any letter case also becomes "", so
		// "NULL" gives "".
		if (considerNullString && result.equalsIgnoreCase("null"))
			result = "";
		return result;
	}

	/**
	 * 
	 * <p>
	 * Description: 过滤文件名称
	 * 
	 * @param fileName
	 *            需要被过滤的文件名称
	 * @return 过滤后的文件名称
	 */
	public static String transitionFileName(String fileName) {
		// replaceAll takes a regex, so backslash, *, ? and | must be escaped. Each of : \ / * ? "
		// < > | becomes "-", so "a/b:c?.txt" gives "a-b-c-.txt".
		fileName = fileName.replaceAll(":", "-");
		fileName = fileName.replaceAll("\\\\", "-");
		fileName = fileName.replaceAll("/", "-");
		fileName = fileName.replaceAll("\\*", "-");
		fileName = fileName.replaceAll("\\?", "-");
		fileName = fileName.replaceAll("\"", "-");
		fileName = fileName.replaceAll("<", "-");
		fileName = fileName.replaceAll(">", "-");
		fileName = fileName.replaceAll("\\|", "-");
		return fileName;
	}

	public static String truncate(String content, int maxLength) {
		// For example, ("abcdef", 4) gives "abcd". Shorter content is returned unchanged, and null
		// gives "".
		if (content != null && content.length() > maxLength) {
			return content.substring(0, maxLength);
		}
		return convertNull2Blank(content);
	}
}
