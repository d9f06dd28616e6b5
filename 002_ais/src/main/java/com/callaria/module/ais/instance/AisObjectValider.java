/*
 * Checks that a search object has all five required fields and collects the name of each null one
 * into a space-separated list. If any are missing, it logs the list and throws AisServiceException
 * with the object's text and the list, so the caller sees every missing field at once.
 */
package com.callaria.module.ais.instance;

import com.callaria.module.ais.exception.AisServiceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <strong>
 * 对实例对象进行验证
 * </strong>
 * <br><p>
 * 该类主要完成对实例对象进行验证。
 * 索引的实例对象必须具备以下基本字段: <br>
 * [模块标识] [类别标识] [对象分类] [核心名] [主题]
 * </p>
 *
 */
public class AisObjectValider {
	private static Log logger = LogFactory.getLog(AisObjectValider.class);

	public static void checkValid(AbstractSearchObject object) throws AisServiceException {
		StringBuffer nullField = new StringBuffer(10);
		if(object.getModuleId() == null) {
			nullField.append("moduleId").append(" ");
		}
		if(object.getClassId() == null) {
			nullField.append("classId").append(" ");
		}
		if(object.getType() == null) {
			nullField.append("type").append(" ");
		}
		if(object.getCoreName() == null) {
			nullField.append("coreName").append(" ");
		}
		if(object.getTitle() == null) {
			// The title is reported under its index field name rather than a property name.
			nullField.append("_ais-title_").append(" ");
		}
		if(nullField.length() > 0) {
			logger.error("传入对象验证失败！以下字段为空："+nullField.toString());
			throw new AisServiceException("传入对象"+object.toString()+"验证失败！以下字段为空："+nullField.toString());
		}
	}
}
