/*
 * String helpers for search results: cutting snippets around a keyword, filling @{key}
 * placeholders from highlight and document maps, and cleaning query text. replaceKeyHighlight and
 * replaceKeyMap return null when they replace nothing, and replaceKey uses that null to fall back
 * from highlight text to raw document values.
 */
package com.callaria.module.ais.core.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * Example with length 10 and keyword "key" at index 20 of a 30-character source: 20 is not
	 * below 7, so the result is the substring from 13 to 23, ending right after the keyword. With
	 * the keyword at index 3, the first 10 characters are returned.
	 */
	public static String cutString(String source, String keyWord, int length) {
		String result = null;
		if (source.length() <= length) {
			result = source;
		} else if (keyWord != null && source.contains(keyWord)) {
			int i = source.indexOf(keyWord);
			if (i < length - keyWord.length()) {
				result = source.substring(0, length);
			} else {
				result = source.substring(i + keyWord.length() - length, i + keyWord.length());
			}
		} else {
			result = source.substring(0, length);
		}
		// 去掉末尾未闭合的标签
		if (result.lastIndexOf("<") > result.lastIndexOf(">")) {
			result = result.substring(0, result.lastIndexOf(">") + 1);
		}
		return result;
	}

	// 处理字符串中的替换字段
	public static String replaceKey(String string, Map<String, List<String>> highlightMap, Map<String, Object> document) {

		String resultString = replaceKeyHighlight(string, highlightMap);

		if (resultString == null) {
			resultString = replaceKeyMap(string, document);
		} else if (getKey(resultString).size() > 0) {
			String mapped = replaceKeyMap(resultString, document);
			resultString = mapped == null ? resultString : mapped;
		}
		return resultString;
	}

	public static String filterInvalidKey(String result, Map<String, Object> document) {

		List<String> keyList = getKey(result);

		if (keyList.size() < 0) {
			return result;
		}

		for (String key : keyList) {

			// Only keys in ConfigUtil.UNLIGHT_FIELD that have a document value are filled; every
			// other remaining placeholder is deleted.
			if (ConfigUtil.UNLIGHT_FIELD.contains(key) && document.get(key) != null)
				result = replaceKeyMap(result, document);
			else
				result = result.replace("@{" + key + "}", "");
		}
		return result;
	}

	public static String replaceKeyHighlight(String string, Map<String, List<String>> map) {
		List<String> keyList = getKey(string);
		boolean changed = false;
		for (String key : keyList) {
			if (map.get(key) != null) {
				string = string.replace("@{" + key + "}", parseToString(map.get(key)));
				changed = true;
			}
		}
		if (changed) {
			return string;
		}
		return null;
	}

	public static String replaceKeyMap(String string, Map<String, Object> map) {
		List<String> keyList = getKey(string);
		boolean changed = false;
		for (String key : keyList) {
			if (map.get(key) != null) {

				changed = true;
				Object value = map.get(key);
				// Dates go through TimeUtil and are not turned into text with Date.toString().
				if (value instanceof Date) {
					value = TimeUtil.date2CommmonString((Date) value);
				}

				string = string.replace("@{" + key + "}", value.toString());
			}
		}

		if (changed) {
			return string;
		}
		return null;
	}

	// 得到字符串中的字段
	public static List<String> getKey(String string) {
		List<String> resultsList = new ArrayList<String>();
		// Cuts the string after each closing brace, so "a@{x}b@{y}" yields [x, y]. An "@{" with no
		// later "}" ends the scan, and duplicate keys are kept.
		while (true) {
			if (string.length() <= 0) {
				break;
			} else {
				int start = string.indexOf("@{");
				if (start == -1) {
					break;
				}
				int end = string.indexOf("}", start);
				if (end == -1) {
					break;
				}
				try {
					resultsList.add(string.substring(start + 2, end));
				} catch (Exception e) {
					e.printStackTrace();
				}
				string = string.substring(end + 1, string.length());
			}
		}
		return resultsList;
	}

	// 用高亮分隔符连接多个值，并去掉首尾的方括号
	public static String parseToString(List<String> list) {
		StringBuffer resBuffer = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			String object = list.get(i);
			resBuffer.append(object);
			if (i != list.size() - 1) {
				resBuffer.append(ConfigUtil.HIGHLIGHT_SEPARATOR);
			}
		}
		return cutBrackets(resBuffer.toString());

	}

	public static String cutBrackets(String string) {
		if (string.startsWith("[") && string.endsWith("]")) {
			// Drops the first and last characters, so "[a, b]" becomes "a, b"; the length is then
			// capped at ConfigUtil.RETURN_MAX_TEXT.
			string = string.substring(1).substring(0, string.length() - 2);
		}
		if (string.length() > ConfigUtil.RETURN_MAX_TEXT) {
			string = string.substring(0, ConfigUtil.RETURN_MAX_TEXT);
		}
		return string;
	}

	public static String changBlankToAnd(String query) {
		StringBuffer queryBuffer = new StringBuffer();
		// Splits on whitespace and drops empty tokens, so "a  b c" becomes "a AND b AND c"; input
		// with no tokens is returned unchanged.
		String[] s = org.apache.commons.lang.StringUtils.split(query);
		if (s.length == 0)
			return query;
		queryBuffer.append(s[0]);
		for (int i = 1; i < s.length; i++) {
			queryBuffer.append(" AND ");
			queryBuffer.append(s[i]);
		}
		return queryBuffer.toString();

	}
	private static final Pattern p;
	static
	{
		// Compiled once and reused. The class covers ASCII and full-width punctuation, which
		// filterString deletes before it trims.
		p = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——\\-+|{}【】‘；：”“’。，、？]"); 
	}
	public static String filterString(String str) {
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	public static void main(String[] args) {
		System.out.println(cutBrackets("[asdasd]"));
	}
}
