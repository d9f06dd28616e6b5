/*
 * Simple XML mapping of a field element: the output property name, an optional value expression
 * and an optional referenced bean for attachments.
 */
package com.callaria.module.ais.core.util;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * 输出字段：返回对象的属性名、取值表达式(如@{title})及引用的bean(附件)
 */
@Root(name = "field")
public class OutField {
	/**
	 * name is required, so deserializing an element without it fails; expression and refBean may
	 * be absent and then stay null.
	 */
	@Attribute
	private String name;

	@Attribute(required = false)
	private String expression;

	@Attribute(required = false)
	private String refBean;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getRefBean() {
		return refBean;
	}

	public void setRefBean(String refBean) {
		this.refBean = refBean;
	}
}
