/*
 * Search option codes: what to return when no query is given, boolean operators padded with spaces
 * so they can be concatenated between terms, sort order and type, and clause occurrence.
 */
package com.callaria.module.ais.common.constants;

public interface SearchConstants {

	String NO_QUERY_RETURN_NONE = "return_none";
	String NO_QUERY_RETURN_ALL = "return_all";

	String OPERATOR_AND = " AND ";
	String OPERATOR_OR = " OR ";
	String OPERATOR_NOT = " NOT ";

	String SORT_ORDER_ASCENDING = "asc";
	String SORT_ORDER_DESCENDING = "desc";

	String SORT_TYPE_BY_RELEVANCY = "relevancy";
	String SORT_TYPE_BY_FIELD = "field";

	String OCCUR_SHOULD = "should";
	String OCCUR_MUST = "must";
	String OCCUR_MUST_NOT = "not";
}
