// Stand-in for the platform's shared library com.callaria.component.pagination (not available here).
package com.callaria.component.pagination;

/**
 * Paging of a query: the page size.
 */
public class PageInfoWrapper {

	/** no paging: a page larger than any result (iBATIS reads up to three pages at once, so it stays below a third of int) */
	public static final PageInfoWrapper DEF_NONE_PAGED = new PageInfoWrapper(Integer.MAX_VALUE / 3);

	private final int pageSize;

	public PageInfoWrapper(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}
}
