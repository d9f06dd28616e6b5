/*
 * Generic paging query input: a condition object of type T, a 1-based start page, a page size, an
 * optional time range and an optional sort field and direction. Every field has a plain setter and
 * nothing is validated here.
 */
package com.callaria.module.log;

import java.util.Date;

/**
 * 分页查询条件
 * 
 */
public class QueryCondition<T> {

	/**
	 * 查询条件对象
	 */
	private T condition;

	/**
	 * 起始页，从1开始
	 */
	private int startPage = 1;

	/**
	 * Defaults to 100 rows per page; zero or negative values are not rejected here.
	 */
	private int pageSize = 100;

	/**
	 * Both ends of the time range default to null.
	 */
	private Date startDateTime;

	private Date endDateTime;

	/**
	 * sortField and sortType default to null, and the setters accept any string, so the ASC or
	 * DESC rule is not enforced here.
	 */
	private String sortField;

	/**
	 * 排序方式：ASC或DESC
	 */
	private String sortType;

	public T getCondition() {
		return this.condition;
	}

	public void setCondition(final T condition) {
		this.condition = condition;
	}

	public int getStartPage() {
		return this.startPage;
	}

	public void setStartPage(final int startPage) {
		this.startPage = startPage;
	}

	public int getPageSize() {
		return this.pageSize;
	}

	public void setPageSize(final int pageSize) {
		this.pageSize = pageSize;
	}

	public Date getStartDateTime() {
		return this.startDateTime;
	}

	public void setStartDateTime(final Date startDateTime) {
		this.startDateTime = startDateTime;
	}

	public Date getEndDateTime() {
		return this.endDateTime;
	}

	public void setEndDateTime(final Date endDateTime) {
		this.endDateTime = endDateTime;
	}

	public String getSortField() {
		return this.sortField;
	}

	public void setSortField(final String sortField) {
		this.sortField = sortField;
	}

	public String getSortType() {
		return this.sortType;
	}

	public void setSortType(final String sortType) {
		this.sortType = sortType;
	}
}
