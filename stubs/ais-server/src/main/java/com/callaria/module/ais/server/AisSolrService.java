// Stand-in for the AIS search server (see AisServer): indexing, searching and failed objects on an embedded Solr core.
package com.callaria.module.ais.server;

import com.callaria.module.ais.core.bean.param.HighlightParam;
import com.callaria.module.ais.core.bean.param.PageParam;
import com.callaria.module.ais.core.bean.param.SortParam;
import com.callaria.module.ais.core.util.BeanConfig;
import com.callaria.module.ais.core.util.ConfigUtil;
import com.callaria.module.ais.core.util.InputDocStream;
import com.callaria.module.ais.exception.AisServiceException;
import com.callaria.module.ais.instance.AbstractSearchObject;
import com.callaria.module.ais.instance.AisObjectValider;
import com.callaria.module.ais.instance.AisResult;
import com.callaria.module.ais.instance.DynamicSearchObject;
import com.callaria.module.ais.instance.QueryObject;
import com.callaria.module.ais.instance.SearchAttachment;
import com.callaria.module.ais.instance.SearchModuleObject;
import com.callaria.module.ais.service.AisIndexService;
import com.callaria.module.ais.service.AisSearchService;
import com.callaria.module.ais.service.AisSystemService;
import com.callaria.module.ais.service.ReindexDataProvider;
import com.callaria.module.ais.util.AisClientTransformer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.response.FacetField;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.common.util.NamedList;

public class AisSolrService implements AisIndexService, AisSearchService, AisSystemService {

	private final SolrClient solr;

	/** objects that could not be indexed */
	private final List<AbstractSearchObject> failedObjects = Collections.synchronizedList(new ArrayList<AbstractSearchObject>());

	public AisSolrService(SolrClient solr) {
		this.solr = solr;
	}

	// ---- AisIndexService

	@Override
	public void creatIndex(Object object) throws AisServiceException {
		creatIndex(object, null);
	}

	@Override
	public void creatIndex(Object object, Map<String, Object> params) throws AisServiceException {
		creatIndexs(Collections.singletonList(object), params);
	}

	@Override
	public void creatIndexs(Collection<Object> objects) throws AisServiceException {
		creatIndexs(objects, null);
	}

	@Override
	public void creatIndexs(Collection<Object> objects, Map<String, Object> params) throws AisServiceException {
		for (Object object : objects) {
			AbstractSearchObject searchObject = AisClientTransformer.toSearchObject(object, params);
			try {
				AisObjectValider.checkValid(searchObject);
				solr.add(toSolrDocuments(searchObject));
			} catch (Exception e) {
				failedObjects.add(searchObject);
				throw new AisServiceException("索引失败：" + searchObject + "，" + e.getMessage(), e);
			}
		}
		commit();
	}

	private List<SolrInputDocument> toSolrDocuments(AbstractSearchObject object) throws Exception {
		List<SolrInputDocument> documents = new ArrayList<SolrInputDocument>();
		SolrInputDocument document;
		if (object instanceof SearchModuleObject) {
			SearchModuleObject moduleObject = (SearchModuleObject) object;
			document = AisClientTransformer.toSolrDocObject(moduleObject);
			if (moduleObject.getDocs() != null) {
				for (SearchAttachment attachment : moduleObject.getDocs()) {
					documents.add(toSolrDocument(attachment));
				}
			}
		} else if (object instanceof DynamicSearchObject) {
			document = AisClientTransformer.toSolrDocDyna((DynamicSearchObject) object);
		} else {
			throw new AisServiceException("不支持的索引对象类型：" + object.getClass().getName());
		}
		document.addField("coreName", object.getCoreName());
		documents.add(0, document);
		return documents;
	}

	/**
	 * an attachment is a document of type 3 of its own, its text read through InputDocStream
	 */
	private SolrInputDocument toSolrDocument(SearchAttachment attachment) throws Exception {
		SolrInputDocument document = new SolrInputDocument();
		document.addField("_ais-id_", attachment.getId());
		document.addField("_ais-title_", attachment.getTitle());
		document.addField("classId", attachment.getClassId());
		document.addField("moduleId", attachment.getModuleId());
		document.addField("permScope", attachment.getPermissionLevel());
		document.addField("coreName", attachment.getCoreName());
		document.addField("type", BeanConfig.ATTACH_TYPE);
		document.addField("indexTime", attachment.getIndexTime());
		document.addField("objectId", attachment.getObjectId());
		document.addField("fileName", attachment.getFileName());
		document.addField("filePath", attachment.getFilePath());
		document.addField("ignored_Content-Type", attachment.getMimeType());
		document.addField("ignored_stream_size", attachment.getFileSize());
		byte[] content = attachment.getContent() == null ? new byte[0] : attachment.getContent();
		InputDocStream stream = new InputDocStream(attachment.getMimeType(), attachment.getFileName(), content.length,
				attachment.getFilePath(), new ByteArrayInputStream(content));
		// the stream already holds UTF-8: InputDocStream converted it from the charset of the MIME type
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream.getStream(), StandardCharsets.UTF_8))) {
			document.addField("attr_content", reader.lines().collect(Collectors.joining("\n")));
		}
		return document;
	}

	@Override
	public void updateIndex(Object object) throws AisServiceException {
		creatIndex(object, null);
	}

	@Override
	public void updateIndex(Object object, Map<String, Object> params) throws AisServiceException {
		creatIndex(object, params);
	}

	@Override
	public void updateIndexs(Collection<Object> objects) throws AisServiceException {
		creatIndexs(objects, null);
	}

	@Override
	public void updateIndexs(Collection<Object> objects, Map<String, Object> params) throws AisServiceException {
		creatIndexs(objects, params);
	}

	@Override
	public void deleteIndex(String id) throws AisServiceException {
		deleteByQuery(anyId(Collections.singletonList(id), "*:*"));
	}

	@Override
	public void deleteIndex(List<String> ids) throws AisServiceException {
		deleteByQuery(anyId(ids, "*:*"));
	}

	@Override
	public void deleteIndex(String id, String classId) throws AisServiceException {
		deleteByQuery(anyId(Collections.singletonList(id), term("classId", classId)));
	}

	@Override
	public void deleteIndexByIdCore(String id, String coreName) throws AisServiceException {
		deleteByQuery(anyId(Collections.singletonList(id), term("coreName", coreName)));
	}

	@Override
	public void deleteIndexByCore(String coreName) throws AisServiceException {
		deleteByQuery(term("coreName", coreName));
	}

	@Override
	public void deleteIndex(List<String> ids, String classId) throws AisServiceException {
		deleteByQuery(anyId(ids, term("classId", classId)));
	}

	@Override
	public void deleteByQuery(String query) throws AisServiceException {
		try {
			solr.deleteByQuery(query);
		} catch (Exception e) {
			throw new AisServiceException("删除索引失败：" + query, e);
		}
		commit();
	}

	@Override
	public void reindex(String moduleId, String classId, ReindexDataProvider provider) throws AisServiceException {
		throw new AisServiceException("由客户端代理完成：reindex(moduleId, classId, provider)");
	}

	@Override
	public void reindex(String moduleId, String classId, List<Object> objects) throws AisServiceException {
		deleteByQuery(term("moduleId", moduleId) + " AND " + term("classId", classId));
		creatIndexs(objects, null);
	}

	@Override
	public void optimize() throws AisServiceException {
		try {
			solr.optimize();
		} catch (Exception e) {
			throw new AisServiceException("优化索引失败", e);
		}
	}

	private void commit() throws AisServiceException {
		try {
			solr.commit();
		} catch (Exception e) {
			throw new AisServiceException("提交索引失败", e);
		}
	}

	private static String term(String field, String value) {
		return field + ":" + ClientUtils.escapeQueryChars(value);
	}

	/**
	 * one query for the objects of all the ids that match the filter and for their attachments (whose objectId is the
	 * object's id), so that the delete commits once
	 */
	private static String anyId(List<String> ids, String filter) {
		List<String> terms = new ArrayList<String>();
		for (String id : ids)
			terms.add(ClientUtils.escapeQueryChars(id));
		String any = "(" + String.join(" OR ", terms) + ")";
		return "(_ais-id_:" + any + " AND " + filter + ") OR objectId:" + any;
	}

	// ---- AisSearchService

	@Override
	public SolrDocumentList search(String query) throws AisServiceException {
		return searchIn(query, null, null, null).getResults();
	}

	@Override
	public SolrDocument searchById(String id) throws AisServiceException {
		SolrDocumentList documents = search(term("_ais-id_", id));
		return documents.isEmpty() ? null : documents.get(0);
	}

	@Override
	public SolrDocumentList search(String query, String moduleId, String classId) throws AisServiceException {
		SolrQuery solrQuery = new SolrQuery(query).setRows(ConfigUtil.MAX_ROWS);
		if (moduleId != null)
			solrQuery.addFilterQuery(term("moduleId", moduleId));
		if (classId != null)
			solrQuery.addFilterQuery(term("classId", classId));
		return query(solrQuery).getResults();
	}

	@Override
	public SolrDocumentList search(String query, HighlightParam highlightParam, PageParam pageParam, List<SortParam> sorts, String coreName)
			throws AisServiceException {
		SolrQuery solrQuery = toSolrQuery(query, highlightParam, pageParam, sorts);
		if (coreName != null)
			solrQuery.addFilterQuery(term("coreName", coreName));
		return query(solrQuery).getResults();
	}

	@Override
	public QueryResponse searchIn(String query, HighlightParam highlightParam, PageParam pageParam, List<SortParam> sorts)
			throws AisServiceException {
		QueryResponse response = query(toSolrQuery(query, highlightParam, pageParam, sorts));
		if (response.getHighlighting() == null) {
			// highlighting off: the client reads the section all the same, an empty entry a document
			NamedList<Object> highlighting = new NamedList<Object>();
			for (SolrDocument document : response.getResults())
				highlighting.add(document.getFieldValue("_ais-id_").toString(), new NamedList<Object>());
			response.getResponse().add("highlighting", highlighting);
			response.setResponse(response.getResponse());
		}
		return response;
	}

	@Override
	public QueryResponse searchIn(QueryObject queryObject, HighlightParam highlightParam, PageParam pageParam, List<SortParam> sorts)
			throws AisServiceException {
		return searchIn(queryObject.toString(), highlightParam, pageParam, sorts);
	}

	private SolrQuery toSolrQuery(String query, HighlightParam highlightParam, PageParam pageParam, List<SortParam> sorts) {
		SolrQuery solrQuery = new SolrQuery(query);
		if (pageParam != null) {
			solrQuery.setStart((pageParam.getPageNo() - 1) * pageParam.getPageSize());
			solrQuery.setRows(pageParam.getPageSize());
		} else {
			solrQuery.setRows(ConfigUtil.MAX_ROWS);
		}
		if (sorts != null) {
			for (SortParam sort : sorts)
				solrQuery.addSort(sort.getField(), SolrQuery.ORDER.valueOf(sort.getOrder().toLowerCase()));
		}
		if (highlightParam != null && highlightParam.isHighlight()) {
			solrQuery.setHighlight(true);
			solrQuery.setHighlightSimplePre(highlightParam.getPreTag());
			solrQuery.setHighlightSimplePost(highlightParam.getPostTag());
			solrQuery.setHighlightSnippets(ConfigUtil.HIGHLIGHT_SNIPPETS);
			solrQuery.setHighlightFragsize(ConfigUtil.HIGHLIGHT_FRAGSIZE);
			List<String> fields = highlightParam.getHightFieldlList();
			solrQuery.setParam("hl.fl", fields == null || fields.isEmpty() ? "*" : String.join(",", fields));
		}
		return solrQuery;
	}

	private QueryResponse query(SolrQuery solrQuery) throws AisServiceException {
		try {
			return solr.query(solrQuery);
		} catch (Exception e) {
			throw new AisServiceException("查询失败：" + solrQuery.getQuery() + "，" + e.getMessage(), e);
		}
	}

	@Override
	public String[] suggestWord(String word, int limit, String coreName) throws AisServiceException {
		// the indexed words of the documents (of the core, when one is named), most frequent first
		SolrQuery solrQuery = new SolrQuery("*:*").setRows(0).setFacet(true).addFacetField("text").setFacetMinCount(1);
		solrQuery.setFacetPrefix(word.toLowerCase()).setFacetLimit(limit);
		if (coreName != null)
			solrQuery.addFilterQuery(term("coreName", coreName));
		List<String> words = new ArrayList<String>();
		for (FacetField.Count count : query(solrQuery).getFacetField("text").getValues())
			words.add(count.getName());
		return words.toArray(new String[words.size()]);
	}

	@Override
	public List<AisResult> aisSearch(String query, HighlightParam highlightParam, PageParam pageparam, List<SortParam> sorts, String coreName)
			throws AisServiceException {
		throw unsupported("aisSearch");
	}

	@Override
	public List<?> objectSearch(String query, HighlightParam highlightParam, PageParam pageparam, List<SortParam> sorts, String coreName)
			throws AisServiceException {
		throw unsupported("objectSearch");
	}

	@Override
	public List<?> mergeSearch(String queryString, HighlightParam highlightParam, PageParam pageParam, List<SortParam> sorts, String coreName)
			throws AisServiceException {
		throw unsupported("mergeSearch");
	}

	@Override
	public List<?> mergeSearch(QueryObject queryObject, HighlightParam highlightParam, PageParam pageParam, List<SortParam> sorts,
			String coreName) throws AisServiceException {
		throw unsupported("mergeSearch");
	}

	@Override
	public List<?> extendSearch(String query, HighlightParam highlightParam, PageParam pageparam, List<SortParam> sorts, String coreName)
			throws AisServiceException {
		throw unsupported("extendSearch");
	}

	@Override
	public List<?> extendSearch(QueryObject queryObject, HighlightParam highlightParam, PageParam pageParam, List<SortParam> sorts,
			String coreName) throws AisServiceException {
		throw unsupported("extendSearch");
	}

	/**
	 * the client's proxies do this work themselves from searchIn
	 */
	private static AisServiceException unsupported(String method) {
		return new AisServiceException("AIS服务端不提供" + method + "，请使用客户端代理");
	}

	// ---- AisSystemService

	@Override
	public List<Object> getFailedobject() {
		return new ArrayList<Object>(failedObjects);
	}

	@Override
	public List<Object> getFailedobject(String id) {
		List<Object> found = new ArrayList<Object>();
		for (Object object : getFailedobject()) {
			if (id.equals(((AbstractSearchObject) object).getId()))
				found.add(object);
		}
		return found;
	}

	@Override
	public void deleteFailedobjectByMod(String moduleId) {
		failedObjects.removeIf(object -> moduleId.equals(object.getModuleId()));
	}

	@Override
	public void deleteFailedobjectByClass(String classId) {
		failedObjects.removeIf(object -> classId.equals(object.getClassId()));
	}

	@Override
	public void deleteFailedobjectById(String id) {
		failedObjects.removeIf(object -> id.equals(object.getId()));
	}
}
