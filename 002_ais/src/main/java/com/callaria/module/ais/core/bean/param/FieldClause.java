/*
 * Plain bean for one query clause: the field name, the value to match and the occurrence mode that
 * joins it to the other clauses.
 */
package com.callaria.module.ais.core.bean.param;

import com.callaria.module.ais.common.constants.SearchConstants;

/**
 * 字段查询子句：字段、值及出现方式(SearchConstants.OCCUR_*)
 *
 */
public class FieldClause {

	private String field;

	private String value;

	/**
	 * Defaults to OCCUR_MUST, but the three-argument constructor overwrites it with whatever is
	 * passed, including null.
	 */
	private String occur = SearchConstants.OCCUR_MUST;

	public FieldClause() {
	}

	public FieldClause(String field, String value, String occur) {
		this.field = field;
		this.value = value;
		this.occur = occur;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getOccur() {
		return occur;
	}

	public void setOccur(String occur) {
		this.occur = occur;
	}
}
