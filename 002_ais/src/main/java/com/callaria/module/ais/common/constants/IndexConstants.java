/*
 * String codes for index settings: recreate versus incremental strategy, store types, index types,
 * data types, and static or dynamic field configuration. It also holds the character sets used to
 * handle query text and punctuation.
 */
package com.callaria.module.ais.common.constants;

public interface IndexConstants {

	String INDEX_STRATEGY_RECREATE = "recreate";
	String INDEX_STRATEGY_INCREMENTAL = "incremental";

	String SEGMENT_FILE_PREFIX = "segments";

	String STORE_TYPE_YES = "yes";
	String STORE_TYPE_NO = "no";
	String STORE_TYPE_COMPRESS = "compress";

	String INDEX_TYPE_UNTOKENIZED = "untokenized";
	String INDEX_TYPE_TOKENIZED = "tokenized";
	String INDEX_TYPE_NO = "no";

	String DATA_TYPE_STRING = "string";
	String DATA_TYPE_LONG = "long";
	String DATA_TYPE_DOUBLE = "double";
	String DATA_TYPE_DATE = "date";

	String FIELD_CONFIG_TYPE_STATIC = "static";
	String FIELD_CONFIG_TYPE_DYNAMIC = "dynamic";

	String SEPARATORS = ", ";
	String SPECIAL_CHARS_IN_QUERY_TEXT = "{[(+-&|!^\"~*?:\\)]}";
	/**
	 * Regex character class with the same characters as SPECIAL_CHARS_IN_QUERY_TEXT, with [ ] - \
	 * and " escaped so that each one matches literally.
	 */
	String SPECIAL_CHARS_REGEX_IN_QUERY_TEXT = "[{\\[(+\\-&|!^\\\"~*?:\\\\)\\]}]";

	String PUNCTUATIONS = "{[+&|!^\"~*?:\\]}<`@#$%_=;',/>【《·！￥…（）—、：”；’？，。、》】｛～＠＃％＆×＋－＝｜＼“‘｝";
	/**
	 * Character class with the same characters as PUNCTUATIONS, escaped where regex syntax needs
	 * it.
	 */
	String PUNCTUATIONS_REGEX = "[{\\[+&|!^\\\"~*?:\\\\\\]}<`@#$%_=;',/>【《·！￥…（）—、：”；’？，。、》】｛～＠＃％＆×＋－＝｜＼“‘｝]";
}
