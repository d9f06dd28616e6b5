/*
 * Bundles what a search request carries: the target index instance name, the query, the sort list,
 * paging, highlighting and digest options. The full constructor chains to the two-argument one.
 * sortParams defaults to an empty list, while pageParam, highlightParam and digestParam stay null
 * unless set, so readers must handle null.
 */
package com.callaria.module.ais.core.bean.param;

import java.util.ArrayList;
import java.util.List;

public class SearchParam {

    private String indexInstanceName;
    private QueryParam queryParam;

    public SearchParam() {
    }

    public SearchParam(String indexInstanceName, QueryParam queryParam) {
        this.indexInstanceName = indexInstanceName;
        this.queryParam = queryParam;
    }

    /**
     * Every argument is stored by reference. Passing null for sortParams replaces the empty
     * default with null.
     */
    public SearchParam(String indexInstanceName, QueryParam queryParam, List<SortParam> sortParams, PageParam pageParam, HighlightParam highlightParam, DigestParam digestParam) {
        this(indexInstanceName, queryParam);
        this.sortParams = sortParams;
        this.pageParam = pageParam;
        this.highlightParam = highlightParam;
        this.digestParam = digestParam;
    }

    public String getIndexInstanceName() {
        return indexInstanceName;
    }

    public void setIndexInstanceName(String indexInstanceName) {
        this.indexInstanceName = indexInstanceName;
    }

    public QueryParam getQueryParam() {
        return queryParam;
    }

    public void setQueryParam(QueryParam queryParam) {
        this.queryParam = queryParam;
    }

    /**
     * Starts as an empty list, so callers can add sort entries through getSortParams without first
     * setting a list.
     */
    private List<SortParam> sortParams = new ArrayList<SortParam>();
    private PageParam pageParam;

    public List<SortParam> getSortParams() {
        return sortParams;
    }

    public void setSortParams(List<SortParam> sortParams) {
        this.sortParams = sortParams;
    }

    public PageParam getPageParam() {
        return pageParam;
    }

    public void setPageParam(PageParam pageParam) {
        this.pageParam = pageParam;
    }

    /**
     * Null by default. This differs from DigestParam.NON_DIGEST_PARAM, which is an actual instance
     * with digest turned off.
     */
    private DigestParam digestParam = null;

    public DigestParam getDigestParam() {
        return digestParam;
    }

    public void setDigestParam(DigestParam digestParam) {
        this.digestParam = digestParam;
    }

    private HighlightParam highlightParam = null;

    public HighlightParam getHighlightParam() {
        return highlightParam;
    }

    public void setHighlightParam(HighlightParam highlightParam) {
        this.highlightParam = highlightParam;
    }
}
