/*
 * Client-side search facade that forwards each AisSearchService call to a delegate injected
 * through setSearchService, rewriting the query on the way. Most query methods first turn
 * non-ASCII field names into field codes with FieldCodeNameUtil.fieldNameReplace. The aisSearch,
 * objectSearch and mergeSearch paths then go through the private searchInRmi, which adds a
 * moduleId filter and a default highlight before calling the delegate's searchIn, and give the
 * QueryResponse to AisClientTransformer to build the result list.
 */
package com.callaria.module.ais.service.impl;

import com.callaria.module.ais.core.analyzer.AisSearchAnalyzer;
import com.callaria.module.ais.core.bean.param.HighlightParam;
import com.callaria.module.ais.core.bean.param.PageParam;
import com.callaria.module.ais.core.bean.param.SortParam;
import com.callaria.module.ais.core.util.ConfigUtil;
import com.callaria.module.ais.exception.AisServiceException;
import com.callaria.module.ais.instance.AisResult;
import com.callaria.module.ais.instance.QueryObject;
import com.callaria.module.ais.service.AisSearchService;
import com.callaria.module.ais.util.AisClientTransformer;
import com.callaria.module.ais.util.FieldCodeNameUtil;

import java.util.List;

import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;

public class AisSearchServiceProxy implements AisSearchService {
	/**
	 * Receives every forwarded call; it is null until setSearchService runs, so a search before
	 * injection throws a NullPointerException.
	 */
	private AisSearchService searchService;

	public void setSearchService(AisSearchService searchService) {
		this.searchService = searchService;
	}

	@Override
	public SolrDocumentList search(String query) throws AisServiceException {
		query = FieldCodeNameUtil.fieldNameReplace(query);
		return searchService.search(query);
	}

	@Override
	public SolrDocument searchById(String id) throws AisServiceException {
		return searchService.searchById(id);
	}

	/**
	 * Passes the query to the delegate unchanged, with none of the field-name rewriting done by
	 * the single-argument search.
	 */
	@Override
	public SolrDocumentList search(String query, String moduleId, String classId) throws AisServiceException {
		return searchService.search(query, moduleId, classId);
	}

	@Override
	public SolrDocumentList search(String query, HighlightParam highlightParam, PageParam pageParam, List<SortParam> sortParams, String moduleId) throws AisServiceException {
		query = FieldCodeNameUtil.fieldNameReplace(query);
		return searchService.search(query, highlightParam, pageParam, sortParams, moduleId);
	}

	/**
	 * The moduleId clause is added inside searchInRmi, after name replacement, so the replacement
	 * only sees a moduleId that the caller wrote into the query text.
	 */
	@Override
	public List<AisResult> aisSearch(String query, HighlightParam highlightParam, PageParam pageParam, List<SortParam> sortParams, String moduleId) throws AisServiceException {

		query = FieldCodeNameUtil.fieldNameReplace(query);

		return AisClientTransformer.transToAisResultList(searchInRmi(query, highlightParam, pageParam, sortParams, moduleId), null);
	}

	@Override
	public List<?> objectSearch(String query, HighlightParam highlightParam, PageParam pageParam, List<SortParam> sortParams, String moduleId) throws AisServiceException {
		query = FieldCodeNameUtil.fieldNameReplace(query);
		return AisClientTransformer.transToObjectList(searchInRmi(query, highlightParam, pageParam, sortParams, moduleId));
	}

	@Override
	public List<?> mergeSearch(String query, HighlightParam highlightParam, PageParam pageParam, List<SortParam> sortParams, String moduleId) throws AisServiceException {
		query = FieldCodeNameUtil.fieldNameReplace(query);
		return AisClientTransformer.mergeAttachToObject(searchInRmi(query, highlightParam, pageParam, sortParams, moduleId), null);
	}

	/**
	 * The analyzer rewrite always runs first, and mergeSearch then applies field-name replacement
	 * to the rewritten text.
	 */
	@Override
	public List<?> extendSearch(String query, HighlightParam highlightParam, PageParam pageParam, List<SortParam> sortParams, String moduleId) throws AisServiceException {
		query = AisSearchAnalyzer.analyzerChildQueryString(query);
		return mergeSearch(query, highlightParam, pageParam, sortParams, moduleId);
	}

	@Override
	public String[] suggestWord(String keyword, int count, String moduleId) throws AisServiceException {
		return searchService.suggestWord(keyword, count, moduleId);
	}

	/**
	 * The message says this method is for internal RMI use only and is not available to clients;
	 * the facade reaches the delegate's searchIn through searchInRmi instead.
	 */
	@Override
	public QueryResponse searchIn(String query, HighlightParam highlightParam, PageParam pageParam, List<SortParam> sortParams) throws AisServiceException {
		throw new RuntimeException("该方法为RMI内部使用，客户端无法使用该方法");
	}

	@Override
	public QueryResponse searchIn(QueryObject query, HighlightParam highlightParam, PageParam pageParam, List<SortParam> sortParams) throws AisServiceException {
		throw new RuntimeException("该方法为RMI内部使用，客户端无法使用该方法");
	}

	/**
	 * Wraps a non-blank query in parentheses so its own OR terms cannot bind to the new clause:
	 * query "a:1 OR b:2", key moduleId, value M gives "(a:1 OR b:2) AND moduleId:M", while a null
	 * or blank query gives just "moduleId:M".
	 */
	private static String addParam(String query, String key, String value) {
		StringBuffer sbBuffer = new StringBuffer();
		if (query != null && !query.trim().equals(""))
			sbBuffer.append("(").append(query).append(") AND ");
		sbBuffer.append(key);
		sbBuffer.append(":");
		sbBuffer.append(value);
		return sbBuffer.toString();

	}

	/**
	 * Fills in highlighting with ConfigUtil's pre and post tags only when the caller passed none;
	 * this variant adds no moduleId clause.
	 */
	private QueryResponse searchInRmi(QueryObject query, HighlightParam highlightParam, PageParam pageParam, List<SortParam> sortParams) throws AisServiceException {
		if (highlightParam == null)
			highlightParam = new HighlightParam(true, ConfigUtil.HIGHLIGHT_PRE_TAG, ConfigUtil.HIGHLIGHT_POST_TAG);
		return searchService.searchIn(query, highlightParam, pageParam, sortParams);
	}

	/**
	 * Adds the moduleId clause when moduleId is non-null, then defaults the highlight the same
	 * way.
	 */
	private QueryResponse searchInRmi(String query, HighlightParam highlightParam, PageParam pageParam, List<SortParam> sortParams, String moduleId) throws AisServiceException {
		if (moduleId != null)
			query = addParam(query, "moduleId", moduleId);
		if (highlightParam == null)
			highlightParam = new HighlightParam(true, ConfigUtil.HIGHLIGHT_PRE_TAG, ConfigUtil.HIGHLIGHT_POST_TAG);
		return searchService.searchIn(query, highlightParam, pageParam, sortParams);
	}

	/**
	 * Here the moduleId clause is added before name replacement, so fieldNameReplace reads that
	 * token and uses it for module-scoped lookups; setQuery writes the rewritten text back into
	 * the caller's queryObject.
	 */
	@Override
	public List<?> mergeSearch(QueryObject queryObject, HighlightParam highlightParam, PageParam pageParam, List<SortParam> sortParams, String moduleId) throws AisServiceException {
		String query = queryObject.toString();
		if (moduleId != null)
			query = addParam(query, "moduleId", moduleId);
		queryObject.setQuery(FieldCodeNameUtil.fieldNameReplace(query));
		return AisClientTransformer.mergeAttachToObject(searchInRmi(queryObject, highlightParam, pageParam, sortParams), null);
	}

	/**
	 * Only the toString form of the QueryObject is used; the search continues on the string
	 * extendSearch path.
	 */
	@Override
	public List<?> extendSearch(QueryObject query, HighlightParam highlightParam, PageParam pageParam, List<SortParam> sortParams, String moduleId) throws AisServiceException {
		return extendSearch(query.toString(), highlightParam, pageParam, sortParams, moduleId);
	}
}
