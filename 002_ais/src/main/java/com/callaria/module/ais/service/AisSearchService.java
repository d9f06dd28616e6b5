package com.callaria.module.ais.service;

import com.callaria.module.ais.core.bean.param.HighlightParam;
import com.callaria.module.ais.core.bean.param.PageParam;
import com.callaria.module.ais.core.bean.param.SortParam;
import com.callaria.module.ais.exception.AisServiceException;
import com.callaria.module.ais.instance.AisResult;
import com.callaria.module.ais.instance.QueryObject;

import java.util.List;

import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;

/**
 * <strong>
 * AIS-检索服务
 * </strong>
 * <br><p>
 * 实现对索引的查询服务。
 * </p>
 *
 */
public interface AisSearchService {
	/**
	 * Interface fields are implicitly public static final. This value of 50 is a compile-time
	 * constant copied into each caller, so changing it requires recompiling them.
	 */
	public static final int SNIPPETS_NUM = 50;
	
	/**
	 * 通用的查询器，返回向量
	 * @param query
	 * @return
	 * @throws AisServiceException
	 */
	public SolrDocumentList search(String query)  throws AisServiceException;
	/**
	 * 根据_ais-id_进行查询
	 * @param id
	 * @return
	 * @throws AisServiceException
	 */
	public SolrDocument searchById(String id)  throws AisServiceException;
	
	
	
	/**
	 * 使用模块标识及类型标识过滤查询
	 * @param query
	 * @param moduleId
	 * @param classId
	 * @return
	 * @throws AisServiceException
	 */
	public SolrDocumentList search(String query,String moduleId,String classId)  throws AisServiceException;
	
	/**
	 * 带高亮、分页及排序的查询
	 * @param query 查询语句(Lucene)
	 * @param highlightParam 高亮配置
	 * @param pageparam 分页参数
	 * @param sorts 排序规则
	 * @param coreName 核心名
	 * @return
	 * @throws AisServiceException
	 */
	public SolrDocumentList search(String query,HighlightParam highlightParam,PageParam pageparam,List<SortParam> sorts,String coreName) throws AisServiceException;
	
	/**
	 * AIS专用对象查询器
	 * @param query 查询语句(Lucene)
	 * @param highlightParam 高亮配置
	 * @param pageparam 分页低吧
	 * @param sorts 排序规则.可以多个.建议先使用Score生序
	 * @return
	 * @throws AisServiceException
	 */
	public List<AisResult> aisSearch(String query,HighlightParam highlightParam,PageParam pageparam,List<SortParam> sorts,String coreName) throws AisServiceException;
	
	/**
	 * This returns a wildcard list. The element type is fixed by the implementation, and callers
	 * must cast each element.
	 */
	public List<?> objectSearch(String query,HighlightParam highlightParam,PageParam pageparam,List<SortParam> sorts,String coreName) throws AisServiceException;
	
	/**
	 * The String and QueryObject forms take identical highlight, paging, sort and core arguments.
	 * The QueryObject form carries its conditions as fields rather than as query text.
	 */
	public List<?> mergeSearch(String queryString,HighlightParam highlightParam,PageParam pageParam,List<SortParam> sorts,String coreName) throws AisServiceException;
	
	/**
	 * QueryObject.toString() renders the set fields as AND-joined field:value clauses, with any
	 * raw query appended last.
	 */
	public List<?> mergeSearch(QueryObject queryObject,HighlightParam highlightParam,PageParam pageParam,List<SortParam> sorts,String coreName) throws AisServiceException;

	/**
	 * For both the extendSearch and mergeSearch pairs, passing a literal null as the first
	 * argument is ambiguous at compile time unless it is cast to String or QueryObject.
	 */
	public List<?> extendSearch(String query, HighlightParam highlightParam,PageParam pageparam,List<SortParam> sorts,String coreName) throws AisServiceException;

	public List<?> extendSearch(QueryObject queryObject, HighlightParam highlightParam,PageParam pageParam,List<SortParam> sorts,String coreName) throws AisServiceException;
	
	/**
	 * 智能联想功能
	 * @param query
	 * @return
	 */
	
	public String[] suggestWord(String query, int limit, String coreName) throws AisServiceException;
	
	/**
	 * 通过查询器进行查询
	 * @param queryString 查询语句(Lucene)
	 * @param highlightParam 高亮配置
	 * @param pageParam 分页低吧
	 * @param sorts 排序规则.可以多个.建议先使用Score生序
	 * @return
	 * @throws AisServiceException
	 */
	public QueryResponse searchIn(String queryString,HighlightParam highlightParam, PageParam pageParam, List<SortParam> sorts) throws AisServiceException;
	
	/**
	 * 通过查询器进行查询
	 * @param queryObject 查询语句
	 * @param highlightParam 高亮配置
	 * @param pageParam 分页低吧
	 * @param sorts 排序规则.可以多个.建议先使用Score生序
	 * @return
	 * @throws AisServiceException
	 */
	public QueryResponse searchIn(QueryObject queryObject,HighlightParam highlightParam,PageParam pageParam,List<SortParam> sorts) throws AisServiceException;
}
