/*
 * Rewrites non-ASCII field names in a query string into field codes through a converter that is
 * looked up once and then cached. fieldNameReplace collects moduleId and classId from the query to
 * scope each lookup, and fieldCodeToName converts a single code back into its name.
 */
package com.callaria.module.ais.util;

import com.callaria.module.ais.factory.SpringBeanFactory;
import com.callaria.module.ais.service.FieldCodeNameConverter;
import com.callaria.module.ais.service.impl.DefaultFieldCodeNameConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FieldCodeNameUtil {

	private static Log logger = LogFactory.getLog(FieldCodeNameUtil.class);

	private static FieldCodeNameConverter fieldCodeNameConverter;

	/**
	 * On the first call this prefers a Spring bean named fieldCodeNameConverter and otherwise
	 * builds the default converter; later calls return the cached instance.
	 */
	private static synchronized FieldCodeNameConverter getFieldCodeNameConverter() {
		if (fieldCodeNameConverter != null) {
			return fieldCodeNameConverter;
		}
		if (SpringBeanFactory.containsBaen("fieldCodeNameConverter")) {
			fieldCodeNameConverter = (FieldCodeNameConverter) SpringBeanFactory.getBean("fieldCodeNameConverter");
		} else {
			logger.debug("没有配置字段的Code和Name转换器，使用默认转换器，请注意转换配置，默认文件为：" + DefaultFieldCodeNameConverter.propFile);
			fieldCodeNameConverter = new DefaultFieldCodeNameConverter();
		}
		return fieldCodeNameConverter;
	}

	/**
	 * Any character above 0x80 counts. Blank input returns false, which keeps blank names away
	 * from nameToCode, since it throws on them.
	 */
	private static boolean isContainCn(String str) {
		if (str == null || str.trim().length() == 0)
			return false;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) > 0x80)
				return true;
		}
		return false;
	}

	/**
	 * 替换中文字段名为对应的字段编码
	 */
	public static String fieldNameReplace(String query) {
		// Tokens are split on whitespace. A token without a colon or wrapped in double quotes is
		// skipped, and the limit of 2 keeps later colons in the value, so "a:b:c" has key "a"; a
		// repeated moduleId or classId keeps its last value.
		String[] strings = StringUtils.split(query);

		String classId = null;
		String moduleId = null;

		List<String> fields = new ArrayList<String>();
		for (String string : strings) {
			if (string.contains(":") == false || (string.startsWith("\"") && string.endsWith("\"")))
				continue;
			String[] keyvalue = string.split(":", 2);
			if (keyvalue[0].equals("classId")) {
				classId = keyvalue[1];
			} else if (keyvalue[0].equals("moduleId")) {
				moduleId = keyvalue[1];
			} else {
				if (isContainCn(keyvalue[0]))
					fields.add(keyvalue[0]);
			}
		}

		for (String field : fields) {
			String code = getFieldCodeNameConverter().nameToCode(moduleId, classId, field);
			// Pattern.quote and quoteReplacement treat the name and the code literally, so regex
			// characters or "$" in either have no special meaning.
			if (code != null) {
				// 只替换位于词首（空白或左括号之后）、后跟冒号的字段名
				query = query.replaceAll("(?<![^\\s(])" + Pattern.quote(field) + "(?=:)", Matcher.quoteReplacement(code));
			}
		}

		return query;
	}

	/**
	 * 将字段编码转换为中文名称
	 */
	public static String fieldCodeToName(String code, String classId, String moduleId) {
		// The converter takes moduleId, classId, code, which is the reverse of this method's
		// parameter order.
		String name = getFieldCodeNameConverter().codeToName(moduleId, classId, code);
		if (name == null)
			return code;
		else
			return name;
	}
	
	public static void main(String[] args) {
		FieldCodeNameUtil util = new FieldCodeNameUtil();
		System.out.println(isContainCn("1232cc中ddfdsf "));
		System.out.println(isContainCn("2334223@3#$#43ddsvwwegjrjkgiorijijklfmdsfslfd "));
		System.out.println(isContainCn("dfsdfdDSFEWr333fefFfdfd，d "));
	}
}
