/*
 * Generic page of results: the row array given at construction plus paging totals set afterwards.
 */
package com.callaria.module.log;

/**
 * 分页查询结果
 * 
 */
public class QueryResult<T> {

	/**
	 * 当前页的记录，没有符合条件的记录时为null
	 */
	private T[] rows;

	private int startPage;

	private int pageSize;

	private int totalPages;

	private long totalRecords;

	/**
	 * rows cannot change after construction; the paging fields stay 0 until their setters run.
	 */
	public QueryResult(final T[] rows) {
		this.rows = rows;
	}

	public T[] getRows() {
		return this.rows;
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

	/**
	 * Stored as given, not derived: 250 records at 100 per page mean 3 pages only if the caller
	 * sets 3.
	 */
	public int getTotalPages() {
		return this.totalPages;
	}

	public void setTotalPages(final int totalPages) {
		this.totalPages = totalPages;
	}

	public long getTotalRecords() {
		return this.totalRecords;
	}

	public void setTotalRecords(final long totalRecords) {
		this.totalRecords = totalRecords;
	}
}
