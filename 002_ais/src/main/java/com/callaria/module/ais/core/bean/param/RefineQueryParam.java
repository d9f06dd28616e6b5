/*
 * A query made of field clauses combined by one operator, AND by default. The clause list starts
 * empty and mutable.
 */
package com.callaria.module.ais.core.bean.param;

import java.util.ArrayList;
import java.util.List;

public class RefineQueryParam extends QueryParam {

	public RefineQueryParam() {
	}

	public RefineQueryParam(List<FieldClause> clauses) {
		// The list is stored by reference, so later changes the caller makes to it show through
		// here.
		this.clauses = clauses;
	}

	public RefineQueryParam(List<FieldClause> clauses, String operator) {
		this(clauses);
		this.operator = operator;
	}

	private List<FieldClause> clauses = new ArrayList<FieldClause>();

	public List<FieldClause> getClauses() {
		return clauses;
	}

	public void setClauses(List<FieldClause> clauses) {
		this.clauses = clauses;
	}

	private String operator = OPERATOR_AND;

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}
}
