/*
 * Serializable sort input naming the field to sort on and the sort order.
 */
package com.callaria.module.ais.core.bean.param;

import com.callaria.module.ais.common.constants.SearchConstants;

import java.io.Serializable;

/**
 * 排序参数：字段及顺序(SearchConstants.SORT_ORDER_ASCENDING/SORT_ORDER_DESCENDING)
 *
 */
public class SortParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String field;

	/**
	 * Ascending unless changed; the constructor and setter store any string as given, including
	 * null or a value that is neither order constant.
	 */
	private String order = SearchConstants.SORT_ORDER_ASCENDING;

	public SortParam() {
	}

	public SortParam(String field, String order) {
		this.field = field;
		this.order = order;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}
}
