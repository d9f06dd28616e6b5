package com.callaria.module.ais.instance;

/**
 * <strong>
 * 动态检索对象
 * </strong>
 * <br><p>
 * 属性全部以字段名-值保存的索引对象。
 * </p>
 *
 */
public class DynamicSearchObject extends AbstractSearchObject {

	private static final long serialVersionUID = 1L;
}
