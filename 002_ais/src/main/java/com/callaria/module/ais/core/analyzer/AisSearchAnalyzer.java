/*
 * Treats a query string as space-separated "key:value" terms joined by AND or OR, and extracts,
 * removes or expands the terms for the module, classId and coreName fields. analyzerValue is the
 * shared extractor. removeValue strips a key's terms along with one adjoining operator.
 * analyzerChildQueryString looks up each classId through ConfigUtil and replaces it with an OR
 * group of the parent and its juniors. isContainsCnkey reports whether any unquoted key is written
 * in CJK ideographs.
 */
package com.callaria.module.ais.core.analyzer;

import com.callaria.module.ais.common.constants.Constants;
import com.callaria.module.ais.common.constants.SearchConstants;
import com.callaria.module.ais.core.util.BeanConfig;
import com.callaria.module.ais.core.util.ConfigUtil;
import com.callaria.module.ais.core.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AisSearchAnalyzer {
	
	/**
	 * Terms are split on single spaces only, so a parenthesis stays attached to its term;
	 * "(classId:a" still contains the key.
	 */
	private static final String SPILT_IDENT = " ";
	
	/**
	 * <p>Description : 返回查询串中的所属模块ID小集合	</p>
	 */
	public static List<String> analyzerModule(String queryStr) {
		return analyzerValue(queryStr, Constants.MODULE_ID_FIELD);
	}
	
	/**
	 * <p>Description : 返回查询串中的classId小集合	</p>
	 */
	public static List<String> analyzerClassId(String queryStr) {
		return analyzerValue(queryStr, Constants.CLASS_ID_FIELD);
	}
	
	/**
	 * <p>Description : 返回查询串中的所属库ID小集合	</p>
	 */
	public static List<String> analyzerCoreName(String queryStr) {
		return analyzerValue(queryStr, Constants.CORE_NAME);
	}
	
	/**
	 * <p>Description : 返回移除CoreName后的查询串	</p>
	 */
	public static String removeCoreName(String queryStr) {
		return removeValue(queryStr, Constants.CORE_NAME);
	}
	
	/**
	 * <p>Description : 移除指定的key-value	</p>
	 */
	private static String removeValue(String queryStr, String key) {
		// The ":" suffix limits matches to key positions, but contains() lets the key appear
		// anywhere inside a term.
		key = key + ":";
		String[] split = queryStr.split(SPILT_IDENT);
		for(String splitItem: split) {
			if(splitItem.contains(key)) {
				// A term after the start is removed together with the operator before it: "a:1 AND
				// coreName:x" gives "a:1". A leading term takes the operator after it: "coreName:x
				// AND a:1" gives "a:1". A lone term leaves "".
				if(queryStr.indexOf(splitItem) > 0) {// 查询子串的中间位置
					String temp = SearchConstants.OPERATOR_AND + splitItem;
					queryStr = queryStr.replace(temp, "");
					queryStr = queryStr.replace(SearchConstants.OPERATOR_OR + splitItem, "");
				} else {
					String temp = splitItem + SearchConstants.OPERATOR_AND;
					if(queryStr.contains(temp)) {
						queryStr = queryStr.replace(temp, "");
					} else {
						temp = splitItem + SearchConstants.OPERATOR_OR;
						if(queryStr.contains(temp)) {
							queryStr = queryStr.replace(temp, "");
						} else {// 唯一的查询项
							queryStr = queryStr.replace(splitItem, "");
						}
					}
				}
			}
		}
		return queryStr;
	}
	
	/**
	 * <p>Description : 处理查询串中的组织机构classId，如：classId:xxID -> (classId:xxID OR classId:yyID OR classId:zzID)	</p>
	 */
	public static String analyzerChildQueryString(String queryString) {
		List<String> analyzerClassId = AisSearchAnalyzer.analyzerClassId(queryString);
		if(analyzerClassId == null || analyzerClassId.size() <= 0) {
			return queryString;
		}
		
		// The LinkedHashSet de-duplicates while keeping order. Without it, a repeated classId
		// would match again inside the group already inserted, because "(" and a space still count
		// as term boundaries, and the group would be nested.
		for(String classId: new LinkedHashSet<String>(analyzerClassId)) {
			StringBuffer sb = new StringBuffer();
			BeanConfig beanConfig = ConfigUtil.getBeanConfig(classId);
			if(beanConfig != null && !beanConfig.isLeaf()) {
				List<BeanConfig> juniorBeanConfigs = beanConfig.getJuniors();
				if(juniorBeanConfigs != null && juniorBeanConfigs.size() > 0) {
					sb.append("(");
					String search = Constants.CLASS_ID_FIELD +":"+ classId;
					sb.append(search);
					sb.append(SearchConstants.OPERATOR_OR);
					for(int i = 0; i < juniorBeanConfigs.size(); i++) {
						BeanConfig junior = juniorBeanConfigs.get(i);
						sb.append(Constants.CLASS_ID_FIELD +":"+ junior.getClassId());
						// OR goes between juniors but not after the last one.
						if(i < juniorBeanConfigs.size()-1)
							sb.append(SearchConstants.OPERATOR_OR);
					}
					sb.append(")");
					// 只替换完整的classId项，不替换更长的classId
					queryString = queryString.replaceAll("(?<![^\\s(])" + Pattern.quote(search) + "(?![^\\s)])", Matcher.quoteReplacement(sb.toString()));
				}
			}
		}
		return queryString;
	}
	
	/**
	 * <p>Description : 返回指定的key对应的value的集合	</p>
	 */
	public static List<String> analyzerValue(String queryStr, String key) {
		// Always returns a list, possibly empty. "moduleId:m1 AND moduleId:m2" yields the filtered
		// forms of m1 and m2, in query order.
		List<String> resList = new ArrayList<String>();
		key = key + ":";
		String[] split = queryStr.split(SPILT_IDENT);
		for(String splitItem: split) {
			if(splitItem.contains(key)) {
				resList.add(StringUtils.filterString(splitItem.replace(key, "").trim()));
			}
		}
		return resList;
	}
	
	/**
	 * 是否包含中文的建值对
	 */
	public static boolean isContainsCnkey(String query){
		String[] ss = org.apache.commons.lang.StringUtils.split( query);
		for(String tmp : ss){
			// Whole quoted terms are skipped, and only the text before the first ":" is tested as
			// the key.
			if(tmp.contains(":") && !(tmp.startsWith("\"") && tmp.endsWith("\"")) ){
				String [] keyvalue = tmp.split(":");
				if(keyvalue[0].matches("[\u4E00-\u9FA5]+"))return true;
			}
		}
		return false;
	}
}
