/*
 * Abstract base for query parameters that holds the no-query policy, which defaults to returning
 * no results. Implementing SearchConstants lets subclasses use its codes unqualified.
 */
package com.callaria.module.ais.core.bean.param;

import com.callaria.module.ais.common.constants.SearchConstants;

public abstract class QueryParam implements SearchConstants {

	private String noQuery = SearchConstants.NO_QUERY_RETURN_NONE;

	public String getNoQuery() {
		return noQuery;
	}

	public void setNoQuery(String noQuery) {
		this.noQuery = noQuery;
	}
}
