/*
 * Serializable paging input with a 1-based page number and a page size.
 */
package com.callaria.module.ais.core.bean.param;

import java.io.Serializable;

/**
 * 分页参数，页号从1开始
 *
 */
public class PageParam implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults give the first page of 10 items; neither the constructor nor the setters check
	 * ranges, so zero or negative values pass through.
	 */
	private int pageNo = 1;

	private int pageSize = 10;

	public PageParam() {
	}

	public PageParam(int pageNo, int pageSize) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
