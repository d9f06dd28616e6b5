/*
 * Converts between client beans and Solr documents in both directions, driven by per-classId
 * configuration read through ConfigUtil. For indexing, toSearchObject reads bean properties by
 * introspection into a DynamicSearchObject, or into a SearchModuleObject with SearchAttachment
 * children. toSolrDocDyna and toSolrDocObject then flatten these into SolrInputDocument fields
 * under reserved names such as "_ais-id_", "classId" and "type". For search results, each document
 * and its highlighting entry (keyed by "_ais-id_") becomes either an AisResult with a concatenated
 * content string or an instance of the configured return class. mergeAttachToObject nests
 * attachment documents under their owner by "objectId", recording consumed list indexes in a
 * shared ignore list so each document is emitted once; parseDocToObject rebuilds a single bean
 * from a stored document.
 */
package com.callaria.module.ais.util;

import com.callaria.module.ais.core.transform.BeanTransformer;
import com.callaria.module.ais.core.util.BeanConfig;
import com.callaria.module.ais.core.util.ConfigUtil;
import com.callaria.module.ais.core.util.DocConfig;
import com.callaria.module.ais.core.util.InBeanConfig;
import com.callaria.module.ais.core.util.InputStreamUtils;
import com.callaria.module.ais.core.util.OutBeanConfig;
import com.callaria.module.ais.core.util.OutField;
import com.callaria.module.ais.core.util.StringUtils;
import com.callaria.module.ais.exception.AisServiceException;
import com.callaria.module.ais.factory.SpringBeanFactory;
import com.callaria.module.ais.instance.AbstractSearchObject;
import com.callaria.module.ais.instance.AisResult;
import com.callaria.module.ais.instance.DynamicSearchObject;
import com.callaria.module.ais.instance.SearchAttachment;
import com.callaria.module.ais.instance.SearchModuleObject;
import com.callaria.module.ais.service.AisSearchService;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.SolrInputDocument;

/**
 * Conversions keep no state of their own beyond the logger; every mapping rule comes from
 * ConfigUtil lookups by classId or class name, so a missing configuration surfaces as a log entry,
 * a passthrough of the raw document or an AisServiceException depending on the method.
 */
public class AisClientTransformer {

	/**
	 * Errors are logged here first and then usually rethrown wrapped in AisServiceException, so
	 * callers see both.
	 */
	public static Logger logger = Logger.getLogger(AisClientTransformer.class);

	/**
	 * Chooses the output shape from the OutBeanConfig: a configured return class name yields a
	 * reflectively built instance of that class, otherwise a generic AisResult. obc must not be
	 * null.
	 */
	private static Object transToResult(SolrDocument solrDocument,
			Map<String, List<String>> valueMap, OutBeanConfig obc)
			throws AisServiceException {
		Object resultObject = null;
		if (obc.getReturnClass() != null) {
			resultObject = transToReturnObject(solrDocument, valueMap, obc);
		} else {
			resultObject = transToAisResult(solrDocument, valueMap, obc);
		}
		return resultObject;
	}

	/**
	 * A field without an expression is left untouched. Otherwise the expression is resolved by
	 * StringUtils.replaceKey against the highlight map and the stored document, and the resulting
	 * string is handed to BeanUtils, which converts it to the property's declared type.
	 */
	private static void setProperty(Object object, OutField field,
			SolrDocument solrDocument, Map<String, List<String>> valueMap)
			throws AisServiceException {
		if (field.getExpression() == null) {
			return;
		}

		String value = StringUtils.replaceKey(field.getExpression(), valueMap,
				solrDocument);

		try {
			BeanUtils.setProperty(object, field.getName(), value);
		} catch (IllegalAccessException e) {
			logger.error("转换对象,设置字段错误,请检查配置", e);
			throw new AisServiceException("根据配置,转换对象错误", e);
		} catch (InvocationTargetException e) {
			logger.error("转换对象,设置字段错误,请检查配置", e);
			throw new AisServiceException("根据配置,转换对象错误", e);
		}
	}

	/**
	 * Needs a public no-arg constructor on the configured class. The id is resolved from the
	 * stored document only (replaceKeyMap gets no highlight map), while the title and the other
	 * fields may take highlighted text.
	 */
	private static Object transToReturnObject(SolrDocument solrDocument,
			Map<String, List<String>> valueMap, OutBeanConfig obc)
			throws AisServiceException {
		try {
			Object resultObject = Class.forName(obc.getReturnClass())
					.newInstance();
			BeanUtils.setProperty(resultObject, obc.getId().getName(),
					StringUtils.replaceKeyMap(obc.getId().getExpression(),
							solrDocument));
			setProperty(resultObject, obc.getTitle(), solrDocument, valueMap);
			for (OutField field : obc.getFields()) {
				// When onlyHighlight is off, each field goes through setProperty, which skips null
				// expressions. In highlight-only mode the expression is first resolved against the
				// highlight map alone; a null result falls back to the raw expression, and either
				// way the text then passes through StringUtils.filterInvalidKey with the stored
				// document before being set.
				if (!obc.isOnlyHighlight()) {
					setProperty(resultObject, field, solrDocument, valueMap);
				} else {
					String value = StringUtils.replaceKeyHighlight(field
							.getExpression(), valueMap);
					if (value == null) {
						value = field.getExpression();
					}
					value = StringUtils.filterInvalidKey(value, solrDocument);
					BeanUtils.setProperty(resultObject, field.getName(), value);
				}

			}
			return resultObject;

		} catch (Exception e) {
			// Any failure, including class loading, instantiation or conversion, is wrapped, and
			// the log names the configured return class so the bad mapping can be found.
			logger.error("根据配置,转换对象错误,请检查"
					+ obc.getReturnClass() + "配置", e);
			throw new AisServiceException("根据配置,转换对象错误", e);

		}

	}

	/**
	 * Always yields AisResult objects, even when the OutBeanConfig names a return class, because
	 * it calls transToAisResult directly rather than transToResult. Output order follows the Solr
	 * result order.
	 */
	public static List<AisResult> transToAisResultList(QueryResponse response,
			Map<String, Object> params) throws AisServiceException {
		Map<String, Map<String, List<String>>> highlightMap = response
				.getHighlighting();
		List<AisResult> resultList = new ArrayList<AisResult>();
		SolrDocumentList resList = response.getResults();
		for (SolrDocument solrDocument : resList) {
			String key = solrDocument.getFieldValue(
					"_ais-id_").toString();
			// Highlighting is keyed by the "_ais-id_" value; a document with no highlight entry
			// gets a null map here.
			Map<String, List<String>> valueMap = highlightMap.get(key);
			String classId = solrDocument.getFieldValue("classId").toString();
			OutBeanConfig obc = ConfigUtil.getOutBeanConfig(classId);
			AisResult object = transToAisResult(solrDocument, valueMap, obc);
			resultList.add(object);
		}

		return resultList;
	}

	/**
	 * The id comes from the configured id expression, classId and moduleId are copied from the
	 * stored fields, and the title goes through setProperty. The content is built as one
	 * "label:value<br>" line per field, with labels from FieldCodeNameUtil.fieldCodeToName.
	 */
	private static AisResult transToAisResult(SolrDocument solrDocument,
			Map<String, List<String>> valueMap, OutBeanConfig obc)
			throws AisServiceException {
		String classId = solrDocument.get("classId").toString();
		String moduleId = solrDocument.get("moduleId").toString();
		AisResult result = new AisResult();
		result.setId(StringUtils.replaceKeyMap(obc.getId().getExpression(),
				solrDocument));
		result.setClassName(classId);
		result.setModuleId(moduleId);
		setProperty(result, obc.getTitle(), solrDocument, valueMap);

		StringBuffer contentBuffer = new StringBuffer();

		// Highlight-only mode walks the highlight map, not the document, so only fields that
		// produced snippets appear. Keys starting with "ignored" and keys in UNLIGHT_FIELD are
		// skipped, and "attr_content" is held back and appended last. For example, with entries
		// title and attr_content, the content is the title line followed by the body line,
		// whatever order the map returns them in.
		if (obc.isOnlyHighlight()) {
			Entry<String, List<String>> lastEntry = null;
			for (Entry<String, List<String>> entry : valueMap.entrySet()) {
				if (entry.getKey().startsWith("ignored")) {
					continue;
				}
				if (ConfigUtil.UNLIGHT_FIELD.contains(entry.getKey())) {
					// 非高亮字段不拼入内容
				} else {
					// 正文字段放到最后拼接
					if (entry.getKey().equals("attr_content")) {
						lastEntry = entry;
						continue;
					}
					contentBuffer.append(FieldCodeNameUtil.fieldCodeToName(entry
							.getKey(), classId, moduleId));
					contentBuffer.append(":");
					contentBuffer.append(StringUtils.parseToString(entry
							.getValue()));
					contentBuffer.append("<br>");
				}
			}
			// Appended after the loop so that the body text, usually the longest value, always
			// ends the content.
			if (lastEntry != null) {
				contentBuffer.append(FieldCodeNameUtil.fieldCodeToName(lastEntry
						.getKey(), classId, moduleId));
				contentBuffer.append(":");
				contentBuffer.append(StringUtils.parseToString(lastEntry
						.getValue()));
				contentBuffer.append("<br>");
			}
		} else {
			// This mode walks every stored field instead. getValue prefers the highlighted
			// snippets over the stored value, and fields whose value is blank after trimming are
			// skipped; the held-back "attr_content" line is appended without that blank check.
			Entry<String, Object> lastEntry = null;
			for (Entry<String, Object> entry : solrDocument) {
				if (entry.getKey().startsWith("ignored")) {
					continue;
				}
				if (ConfigUtil.UNLIGHT_FIELD.contains(entry.getKey())) {
					// 非高亮字段不拼入内容
				} else {
					// 正文字段放到最后拼接
					if (entry.getKey().equals("attr_content")) {
						lastEntry = entry;
						continue;
					}
					String value = getValue(entry, valueMap);
					if (value != null && !value.trim().equals("")) {
						contentBuffer.append(FieldCodeNameUtil
								.fieldCodeToName(entry.getKey(), classId,
										moduleId));
						contentBuffer.append(":");
						contentBuffer.append(value);
						contentBuffer
								.append("<br>");
					}
				}
			}
			if (lastEntry != null) {
				contentBuffer.append(FieldCodeNameUtil.fieldCodeToName(lastEntry
						.getKey(), classId, moduleId));
				contentBuffer.append(":");
				contentBuffer.append(getValue(lastEntry, valueMap));
				contentBuffer.append("<br>");
			}

		}
		result.setContent(contentBuffer.toString());
		return result;
	}

	/**
	 * Prefers the field's highlight list over its stored value. Both are stringified with
	 * toString, so a list such as [a, b] prints as "[a, b]"; the text is then passed through
	 * StringUtils.cutBrackets. valueMap must be non-null here.
	 */
	private static String getValue(Entry<String, Object> entry,
			Map<String, List<String>> valueMap) {
		String result;
		if (valueMap.containsKey(entry.getKey()))
			result = valueMap.get(entry.getKey()).toString();
		else
			result = entry.getValue().toString();
		return StringUtils.cutBrackets(result);
	}

	private static String getValue(String key, SolrDocument solrDocument,
			Map<String, List<String>> valueMap) {
		if (valueMap.containsKey(key)) {
			return valueMap.get(key).toString();
		} else {
			return solrDocument.get(key).toString();
		}

	}

	/**
	 * 转换结果为Object,适用于非DynamicSearchDocument
	 * 
	 * @param response
	 * @return
	 * @throws AisServiceException
	 */
	public static List<Object> transToObjectList(QueryResponse response)
			throws AisServiceException {
		Map<String, Map<String, List<String>>> highlightMap = response
				.getHighlighting();
		List<Object> resultList = new ArrayList<Object>();
		SolrDocumentList resList = response.getResults();
		for (SolrDocument solrDocument : resList) {
			String key = solrDocument.getFieldValue(
					"_ais-id_").toString();
			Map<String, List<String>> valueMap = highlightMap.get(key);
			String classId = solrDocument.getFieldValue("classId").toString();
			BeanConfig bc = ConfigUtil.getBeanConfig(classId);
			// A document whose classId has no BeanConfig is logged and dropped, so the returned
			// list can be shorter than the Solr result list.
			if (bc == null) {
				logger.error("classId:" + classId + "未配置输出格式!");
				continue;
			}
			Object object = transToResult(solrDocument, valueMap, bc
					.getOutBeanConfig());
			resultList.add(object);
		}

		return resultList;
	}

	/**
	 * 转换Object为SearchObject,用于Client请求的查询参数转换为solr请求需要的索引对象
	 * 
	 * @param o
	 * @param params
	 * @return
	 * @throws AisServiceException
	 */
	public static AbstractSearchObject toSearchObject(Object o,
			Map<String, Object> params) throws AisServiceException {
		// Objects that are already search objects pass through unchanged; params are not applied
		// to them.
		if (o instanceof AbstractSearchObject)
			return (AbstractSearchObject) o;
		// The classId is resolved from the bean's class name first, and only then taken from
		// params["classId"]. It is needed only to find a custom transformer.
		String classId = ConfigUtil.getClassId(o.getClass().getName());
		if (classId == null && params != null && params.get("classId") != null) {
			classId = params.get("classId").toString();
		}
		if (classId == null) {
			logger.error("转换错误,无法获取classId");
			throw new RuntimeException("转换错误,无法获取classId");
		}
		String transClass = ConfigUtil.getTransformer(classId);
		// A configured BeanTransformer takes over the whole conversion, and its result is returned
		// directly without paramSearchObject being applied.
		if (transClass != null && transClass.trim().length() > 0) {
			try {
				BeanTransformer bt = (BeanTransformer) Class.forName(
						transClass).newInstance();
				return bt.parseBeanToSearchObject(o, params);
			} catch (InstantiationException e) {
				logger.error("实例化BeanTransformer错误,请检查配置", e);
			} catch (IllegalAccessException e) {
				logger.error("实例化BeanTransformer错误,请检查配置", e);
			} catch (ClassNotFoundException e) {
				logger.error("实例化BeanTransformer错误,请检查配置", e);
			}
		}
		// The BeanConfig is looked up by class name, not by the classId found above, so a classId
		// supplied through params does not change which mapping is used.
		BeanConfig config = ConfigUtil.getBeanConfigByClassName(o.getClass()
				.getName());
		if (config == null) {
			logger.error("该对象类型未进行Bean配置,请检查配置");
			throw new AisServiceException("该对象类型未进行Bean配置,请检查配置");
		}
		AbstractSearchObject searchObject = null;
		// NORMAL_TYPE, DYNA_TYPE and any unrecognised type all produce a DynamicSearchObject
		// tagged with that type string, while both attachment types produce a SearchModuleObject.
		if (BeanConfig.NORMAL_TYPE.equals(config.getClassType())) {
			searchObject = toDynamicSearchObject(o, config, BeanConfig.NORMAL_TYPE);
		} else if (BeanConfig.DYNA_TYPE.equals(config.getClassType())) {
			searchObject = toDynamicSearchObject(o, config, BeanConfig.DYNA_TYPE);
		} else if (BeanConfig.ATTACH_OBJECT_TYPE.equals(config.getClassType())) {
			searchObject = toSearchModuleObject(o, config);
		} else if (BeanConfig.ATTACH_TYPE.equals(config.getClassType())) {
			searchObject = toSearchModuleObject(o, config);
		} else {
			searchObject = toDynamicSearchObject(o, config, config
					.getClassType());
		}

		// Values in params override the module and permission level already copied from the
		// configuration.
		if (params != null)
			paramSearchObject(searchObject, params);
		return searchObject;

	}

	/**
	 * 用于将params参数中的一些查询字段设置到索引对象中,如权限信息 权限信息不是Bean的属性,所以需要单独拼加到索引查询字段中
	 * 转换Object为SearchObject过程中会调用此方法
	 * 
	 * @param object
	 * @param params
	 * @return
	 * @throws AisServiceException
	 */
	public static AbstractSearchObject paramSearchObject(
			AbstractSearchObject object, Map<String, Object> params)
			throws AisServiceException {
		// permScope is parsed with Integer.parseInt, so "3" becomes 3, and a non-numeric value
		// throws NumberFormatException. params itself must be non-null.
		if (params.get("permScope") != null) {
			int permLevel = Integer.parseInt(params.get(
					"permScope").toString());
			object.setPermissionLevel(permLevel);
		}
		if (params.get("moduleId") != null) {
			String moduleId = params.get("moduleId")
					.toString();
			object.setModuleId(moduleId);
		}
		return object;

	}

	/**
	 * 转换Object为SearchAttachment
	 * 
	 * @param o
	 * @param config
	 * @return
	 * @throws AisServiceException
	 */
	private static SearchAttachment toSearchAttachment(Object o,
			BeanConfig config) throws AisServiceException {
		// Routing data (classId, core, module, permission) comes from the attachment's own
		// BeanConfig; toSearchModuleObject afterwards replaces the moduleId with the owner's.
		SearchAttachment sd = new SearchAttachment();
		sd.setClassId(config.getClassId());
		sd.setCoreName(config.getCoreName());
		sd.setModuleId(config.getModuleId());
		sd.setPermissionLevel(config.getPermissionLevel());

		DocConfig docConfig = config.getInBeanConfig().getDocConfig();
		// An attachment type without a DocConfig cannot say whether it is indexed from a path or
		// from a stream, so it is rejected.
		if (docConfig == null) {
			logger.error("该对象类型未进行附件配置,请检查配置");
			throw new AisServiceException("该对象类型未进行附件配置,请检查配置");
		}
		sd.setType(config.getClassType());
		sd.setDocType(docConfig.getDocType());

		setDocField(sd, config.getInBeanConfig(), o);

		return sd;
	}

	/**
	 * 转换Object为SearchModuleObject
	 * 
	 * @param o
	 * @param config
	 * @return
	 * @throws AisServiceException
	 */
	private static AbstractSearchObject toSearchModuleObject(Object o,
			BeanConfig config) throws AisServiceException {
		// Requires an attachment BeanConfig with a DocConfig, and a docField naming an
		// array-valued property that holds the attachment beans. Attachment elements are converted
		// one by one through toSearchAttachment.
		SearchModuleObject docObject = new SearchModuleObject();

		BeanConfig attachBeanConfig = config.getInBeanConfig()
				.getAttachBeanConfig();
		if (attachBeanConfig == null) {
			logger.error("请配置Bean" + config.getClassId() + "的附件文档信息！");
			throw new AisServiceException("请配置Bean" + config.getClassId()
					+ "的附件文档信息！");
		}
		// None of these are null-checked here. A null idField, titleField or saveFields list
		// causes a NullPointerException inside the try block below, which is rethrown as
		// AisServiceException.
		List<String> saveFields = config.getInBeanConfig().getSaveFields();
		String idField = config.getInBeanConfig().getIdField();
		String titleField = config.getInBeanConfig().getTitleField();
		DocConfig docConfig = attachBeanConfig.getInBeanConfig().getDocConfig();
		if (docConfig == null) {
			logger.error("请配置Bean" + attachBeanConfig.getClassId() + "的附件文档信息！");
			throw new AisServiceException("请配置Bean"
					+ attachBeanConfig.getClassId() + "的附件文档信息！");
		}
		docObject.setClassId(config.getClassId());
		docObject.setCoreName(config.getCoreName());
		docObject.setModuleId(config.getModuleId());
		docObject.setPermissionLevel(config.getPermissionLevel());
		docObject.setType(config.getClassType());
		// The configuration passes if a non-blank doc path field is set, or if all four stream
		// fields (content, file name, size, MIME type) are set. For example, a blank path field
		// together with a null MIME type field is rejected.
		if ((docConfig.getDocPathField() == null || docConfig.getDocPathField()
				.trim().equals(""))
				&& ((docConfig.getContentField() == null
						|| docConfig.getFileNameField() == null
						|| docConfig.getFileSizeField() == null || docConfig
						.getMimeTypeField() == null))) {
			logger.error("请配置Bean" + config.getClassId() + "的附件文档信息！");
			throw new AisServiceException("请配置Bean" + config.getClassId()
					+ "的附件文档信息！");
		}

		String mapfield = config.getInBeanConfig().getMapField();
		PropertyDescriptor docPd = null;
		try {
			// Stopping the introspection at Object excludes the "class" property.
			BeanInfo beanInfor = Introspector.getBeanInfo(o.getClass(),
					Object.class);
			PropertyDescriptor[] ps = beanInfor.getPropertyDescriptors();
			for (PropertyDescriptor p : ps) {
				// The getter is called twice; a null id or title leaves the corresponding value
				// unset rather than failing.
				if (idField.equals(p.getName())
						&& p.getReadMethod().invoke(o) != null) {
					String id = p.getReadMethod().invoke(o).toString();
					docObject.setId(id);
				}
				if (titleField.equals(p.getName())
						&& p.getReadMethod().invoke(o) != null) {
					String title = p.getReadMethod().invoke(o).toString();
					docObject.setTitle(title);
				}
				if (saveFields.contains(p.getName())) {
					// isAssignableFrom(Map.class) holds when the declared property type is Map or
					// a supertype of it, such as Object. Such values are cast and passed to
					// addMap, and are also added as an ordinary property.
					if (p.getPropertyType().isAssignableFrom(Map.class)){
						docObject.addMap((Map<String, Object>) p.getReadMethod().invoke(o));
					}
					docObject.addProperty(p.getName(), p.getReadMethod().invoke(
							o));
				}
				// Remembers which property holds the attachments; it is read after the loop.
				// getDocField must be non-null, since equals is called on it.
				if (config.getInBeanConfig().getDocField().equals(p.getName())) {
					docPd = p;
				}

				// Flattens the map property into one field per entry named
				// "dyna_<property>_<key>". For example, property ext with key color becomes
				// "dyna_ext_color"; parseDocToObject strips this prefix when reading back.
				if (mapfield != null && mapfield.equals(p.getName())) {
					Map<String, Object> map = (Map<String, Object>) p.getReadMethod().invoke(o);
					if (map != null) {
						for (Entry<String, Object> entry : map.entrySet()) {
							docObject.addProperty("dyna_"
									+ p.getName() + "_" + entry.getKey(),
									entry.getValue());
						}
					}

				}

			}

			// If no property matched docField, docPd stays null and the resulting exception is
			// wrapped below. A null or empty array returns the object without attachments, and
			// fileNames stays unset.
			Object docs = docPd.getReadMethod().invoke(o);
			if (docs == null || Array.getLength(docs) <= 0) {
				return docObject;
			}
			int size = Array.getLength(docs);
			StringBuffer docNames = new StringBuffer();
			// Each attachment is linked to its owner through objectId and takes the owner's
			// moduleId. This link is what getAttachment uses to regroup the documents after a
			// search.
			for (int i = 0; i < size; i++) {
				Object doc = Array.get(docs, i);
				SearchAttachment sd = toSearchAttachment(doc, attachBeanConfig);
				sd.setObjectId(docObject.getId());
				sd.setModuleId(docObject.getModuleId());
				docObject.addDoc(sd);
				docNames.append(sd.getFileName() + ",");
			}
			// Drops the trailing comma, so the names a.doc and b.pdf give "a.doc,b.pdf". The loop
			// above ran at least once, so the buffer is never empty here.
			docObject.setFileNames(docNames.substring(0, docNames.length() - 1));
			return docObject;

		} catch (Exception e) {
			logger.error("读取字段失败", e);
			throw new AisServiceException("读取字段失败", e);
		}

	}

	/**
	 * Fills one attachment from its bean according to docType. Path mode reads only the path
	 * property. Stream mode reads the content as an InputStream, the name and MIME type through
	 * String.valueOf (so null becomes "null"), and the size through Long.parseLong of the value's
	 * text. Id and title values must be non-null, and any reflection or parse error becomes
	 * AisServiceException.
	 */
	private static void setDocField(SearchAttachment document,
			InBeanConfig config, Object o) throws AisServiceException {
		DocConfig docConfig = config.getDocConfig();
		BeanInfo beanInfo = null;
		try {
			beanInfo = Introspector.getBeanInfo(o.getClass(), Object.class);
			PropertyDescriptor[] ps = beanInfo.getPropertyDescriptors();
			for (PropertyDescriptor p : ps) {
				if (config.getIdField().equals(p.getName())) {
					String id = p.getReadMethod().invoke(o).toString();
					document.setId(id);
				}
				if (config.getTitleField().equals(p.getName())) {
					String title = p.getReadMethod().invoke(o).toString();
					document.setTitle(title);
				}
				if (docConfig.getDocType() == DocConfig.DOC_TYPE_FILEPATH) {
					if (docConfig.getDocPathField().equals(p.getName()))
						document
								.setFilePath(p.getReadMethod().invoke(o)
										.toString());
				}
				if (docConfig.getDocType() == DocConfig.DOC_TYPE_STREAM) {
					if (p.getName().equals(docConfig.getContentField()))
						document.setContentStream((InputStream) p
								.getReadMethod().invoke(o));
					if (p.getName().equals(docConfig.getFileNameField())) {
						document.setFileName(String.valueOf(p.getReadMethod()
								.invoke(o)));
					}
					if (p.getName().equals(docConfig.getFileSizeField())) {
						document.setFileSize(Long.parseLong((p.getReadMethod()
								.invoke(o)).toString()));
					}
					if (p.getName().equals(docConfig.getMimeTypeField())) {
						document.setMimeType(String.valueOf(p.getReadMethod()
								.invoke(o)));
					}

				}
			}
		} catch (Exception e) {
			logger.error("内省失败", e);
			throw new AisServiceException("内省失败", e);
		}
	}

	private static AbstractSearchObject toDynamicSearchObject(Object o,
			BeanConfig config, String type) throws AisServiceException {
		// Routing fields come from the configuration, and type carries the caller's chosen class
		// type, which toSolrDocDyna writes to the "type" field.
		DynamicSearchObject dynamicSearchObject = new DynamicSearchObject();
		dynamicSearchObject.setClassId(config.getClassId());
		dynamicSearchObject.setCoreName(config.getCoreName());
		dynamicSearchObject.setModuleId(config.getModuleId());
		dynamicSearchObject.setPermissionLevel(config.getPermissionLevel());
		dynamicSearchObject.setType(type);

		List<String> saveFields = config.getInBeanConfig().getSaveFields();
		String idField = config.getInBeanConfig().getIdField();
		String titleField = config.getInBeanConfig().getTitleField();
		// Missing saved-field or map-field configuration only produces a warning. idField and
		// titleField must still be configured, because equals is called on them for every
		// property.
		if (saveFields == null) {
			logger.warn("保存字段未配置");
			saveFields = new ArrayList<String>();
		}
		String mapfield = config.getInBeanConfig().getMapField();
		if (mapfield == null) {
			logger.warn("动态保存字段未配置");
		}

		BeanInfo beanInfor;
		try {
			beanInfor = Introspector.getBeanInfo(o.getClass(), Object.class);
		} catch (IntrospectionException e) {
			logger.error("内省失败", e);
			throw new AisServiceException("内省失败", e);
		}
		PropertyDescriptor[] ps = beanInfor.getPropertyDescriptors();
		for (PropertyDescriptor p : ps) {
			try {
				// The id and title getters must return non-null values here, unlike in
				// toSearchModuleObject, because toString is called on the result directly.
				if (idField.equals(p.getName())) {
					dynamicSearchObject.setId(p.getReadMethod().invoke(o)
							.toString());
				}
				if (titleField.equals(p.getName())) {
					dynamicSearchObject.setTitle(p.getReadMethod().invoke(o)
							.toString());
				}
				if (saveFields.contains(p.getName())) {
					dynamicSearchObject.addProperty(p.getName(), p
							.getReadMethod().invoke(o));
				}

				// Uses the same "dyna_<property>_<key>" naming as toSearchModuleObject.
				if (mapfield != null && mapfield.equals(p.getName())) {
					Map<String, Object> map = (Map<String, Object>) p.getReadMethod().invoke(o);
					if (map != null) {
						for (Entry<String, Object> entry : map.entrySet()) {
							dynamicSearchObject.addProperty(
									"dyna_"
											+ p.getName() + "_" + entry.getKey(),
									entry.getValue());
						}
					}

				}
			} catch (InvocationTargetException e) {
				logger.error("读取字段失败", e);
				throw new AisServiceException("读取字段失败", e);
			} catch (IllegalArgumentException e) {
				logger.error("读取字段失败", e);
				throw new AisServiceException("读取字段失败", e);
			} catch (IllegalAccessException e) {
				logger.error("读取字段失败", e);
				throw new AisServiceException("读取字段失败", e);
			}
		}
		return dynamicSearchObject;
	}

	/**
	 * 转换Collection<?>为List<AbstractSearchObject>,该过程中会调用toSearchObject(Object
	 * o, Map<String, Object> params)方法,及Object to SearchObject
	 * 
	 * @see AisClientTransformer#toSearchObject(Object, Map)
	 * @param list
	 * @param params
	 * @return
	 * @throws AisServiceException
	 */
	public static List<AbstractSearchObject> toSearchObjects(
			Collection<?> list, Map<String, Object> params)
			throws AisServiceException {
		// Keeps input order and applies the same params to every element; the first failing
		// element aborts the whole batch.
		List<AbstractSearchObject> resList = new ArrayList<AbstractSearchObject>();
		for (Object object : list) {
			resList.add(toSearchObject(object, params));
		}
		return resList;
	}

	/**
	 * 将DynamicSearchObject转换为SolrInputDocument
	 * 
	 * @param o
	 * @return
	 */
	public static SolrInputDocument toSolrDocDyna(DynamicSearchObject o) {
		// Fixed routing fields are written first. The title gets a field boost of 20 so that title
		// matches rank higher.
		SolrInputDocument document = new SolrInputDocument();
		document.addField("classId", o.getClassId());
		document.addField("type", o.getType());
		document.addField("_ais-id_", o.getId());
		document.addField("_ais-title_", o.getTitle(),
				20.0F);
		document.addField("moduleId", o.getModuleId());
		document.addField("permScope", o
				.getPermissionLevel());
		document.addField("indexTime", o.getIndexTime());

		for (Map.Entry<String, Object> entry : o.getPropertiesMap().entrySet()) {
			// SolrInputDocument.addField appends a value to an existing field, so skipping these
			// keys keeps id and title single-valued even when the property map also contains them.
			if (entry.getKey().equals("_ais-title_")
					|| entry.getKey().equals("_ais-id_"))
				continue;
			document.addField(entry.getKey(), entry.getValue());
		}
		return document;
	}

	/**
	 * 将SearchModuleObject转换为SolrInputDocument
	 * 
	 * @param o
	 * @return
	 */
	public static SolrInputDocument toSolrDocObject(SearchModuleObject o) {
		// Same layout as toSolrDocDyna, plus the comma-joined attachment names. Only the owner's
		// own fields are written; attachments added with addDoc are not read here.
		SolrInputDocument document = new SolrInputDocument();

		document.addField("classId", o.getClassId());
		document.addField("_ais-id_", o.getId());
		document.addField("_ais-title_", o.getTitle(),
				20.0F);
		document.addField("moduleId", o.getModuleId());
		document.addField("permScope", o
				.getPermissionLevel());
		document.addField("type", o.getType());
		document.addField("indexTime", o.getIndexTime());

		for (Entry<String, Object> entry : o.getPropertiesMap().entrySet()) {
			if (entry.getKey().equals("_ais-title_")
					|| entry.getKey().equals("_ais-id_"))
				continue;
			document.addField(entry.getKey(), entry.getValue());
		}
		document.addField("fileNames", o.getFileNames());
		return document;
	}

	/**
	 * 将模块文档及其附件文档转换为Object
	 * 
	 * @param solrDocument
	 * @param highlightMap
	 * @param list
	 * @param ignoreIndexs
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 * @throws IntrospectionException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws AisServiceException
	 */
	private static Object assembModuleObject(SolrDocument solrDocument,
			Map<String, Map<String, List<String>>> highlightMap,
			SolrDocumentList list, List<Integer> ignoreIndexs)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException, IntrospectionException,
			IllegalArgumentException, InvocationTargetException,
			AisServiceException {
		// The document comes back as is when its classId has no OutBeanConfig. Otherwise the owner
		// is converted first, and every document in the list whose objectId equals this document's
		// "_ais-id_" becomes an element of an array. That array is set on the property named by
		// the attachment config. Each consumed index is recorded in ignoreIndexs.
		if (solrDocument == null)
			return null;
		String classId = solrDocument.getFieldValue("classId").toString();
		String id = solrDocument.getFieldValue("_ais-id_").toString();
		// Bean配置
		OutBeanConfig config = ConfigUtil.getOutBeanConfig(classId);
		Object object;
		if (config == null) {
			logger.error("未配置该类型:" + classId);
			return solrDocument;
		}
		if (highlightMap != null && highlightMap.get(id) != null) {
			object = transToResult(solrDocument, highlightMap.get(id), config);
		} else {
			// An empty map is passed instead of null, so the highlight lookups in transToAisResult
			// have a map to read.
			object = transToResult(solrDocument, new HashMap<String, List<String>>(), config);
		}

		List<SolrDocument> attachs = getAttachment(solrDocument.getFieldValue("_ais-id_")
				.toString(), ignoreIndexs, list);
		if (attachs == null || attachs.size() == 0)
			return object;
		// Without an attachment mapping, the default from OutBeanConfig.getDefultAttachment() is
		// assigned to the config object returned by ConfigUtil.
		if (config.getAttachment() == null) {
			logger.info("未配置该附件类型:" + classId);
			config.setAttachment(OutBeanConfig.getDefultAttachment());
		}
		Object fjs;
		OutBeanConfig attachBeanConfig = ConfigUtil.getOutBeanConfig(config
				.getAttachment().getRefBean());
		// The array's element type matches what transToResult will return for the attachment
		// config: AisResult when no return class is set, otherwise the configured class, so
		// Array.set accepts every element.
		if (attachBeanConfig.getReturnClass() == null) {
			fjs = Array.newInstance(AisResult.class, attachs.size());
		} else {
			fjs = Array.newInstance(Class.forName(attachBeanConfig
					.getReturnClass()), attachs.size());
		}
		for (int index = 0; index < attachs.size(); index++) {
			SolrDocument sd = attachs.get(index);
			String attchId = sd.getFieldValue("_ais-id_").toString();
			// The element type needs a public no-arg constructor; this placeholder is replaced by
			// the converted attachment.
			Object attachObject = fjs.getClass().getComponentType()
					.newInstance();
			if (sd != null) {
				if (highlightMap != null && highlightMap.get(attchId) != null) {
					attachObject = transToResult(sd, highlightMap.get(attchId),
							attachBeanConfig);
				} else {
					attachObject = transToResult(sd, new HashMap<String, List<String>>(),
							attachBeanConfig);
				}

			}
			Array.set(fjs, index, attachObject);
		}
		BeanUtils.setProperty(object, config.getAttachment().getName(), fjs);
		return object;
	}

	private static Object getTransformed(SolrDocument solrDocument,
			String tfClass) throws AisServiceException {
		try {
			@SuppressWarnings("unused")
			BeanTransformer bt = (BeanTransformer) Class.forName(tfClass)
					.newInstance();
			return solrDocument;
		} catch (InstantiationException e) {
			logger.error("转换失败!", e);
			throw new AisServiceException("转换失败!", e);
		} catch (IllegalAccessException e) {
			logger.error("转换失败!", e);
			throw new AisServiceException("转换失败!", e);
		} catch (ClassNotFoundException e) {
			logger.error("转换失败!", e);
			throw new AisServiceException("转换失败!", e);
		}
	}

	@SuppressWarnings("unused")
	private Map<String, String> getOnlyHightlightResult(QueryResponse response) {
		Map<String, Map<String, List<String>>> highlightMap = response
				.getHighlighting();
		Map<String, String> resultsMap = new HashMap<String, String>();
		SolrDocumentList resList = response.getResults();
		for (SolrDocument solrDocument : resList) {
			String key = solrDocument.getFieldValue(
					"_ais-id_").toString();
			Map<String, List<String>> map = highlightMap.get(key);

			StringBuffer buffer = new StringBuffer();

			String value;
			for (String fieldName : solrDocument.getFieldNames()) {
				if (!map.containsKey(fieldName)
						&& !ConfigUtil.UNLIGHT_FIELD.contains(fieldName)) {
					solrDocument.remove(fieldName);
				} else {
					if (map.get(fieldName) == null) {
						continue;
					}
					value = "";
					for (String string : map.get(fieldName)) {
						value = value + string;
						value = value
								+ "<br/>";
					}
					solrDocument.setField(fieldName, value);
				}
			}
		}
		return resultsMap;
	}

	public static SolrDocumentList onlyHighlightFilter(SolrDocumentList list,
			Map<String, Map<String, List<String>>> highlightMap) {
		// Builds new documents that keep, for each field, the highlight snippet list if the field
		// was highlighted, and the stored value if the field is in UNLIGHT_FIELD. A field in both
		// gets both values, and all other fields are dropped. Every document must have a highlight
		// entry, or map is null.
		SolrDocumentList resList = new SolrDocumentList();
		for (SolrDocument solrDocument : list) {
			SolrDocument resDocument = new SolrDocument();
			Map<String, List<String>> map = highlightMap.get(solrDocument
					.getFieldValue("_ais-id_"));
			for (Entry<String, Object> entry : solrDocument) {
				if (map.containsKey(entry.getKey())) {
					resDocument.addField(entry.getKey(), map.get(entry.getKey()));
				}
				if (ConfigUtil.UNLIGHT_FIELD.contains(entry.getKey())) {
					resDocument.addField(entry.getKey(), entry.getValue());
				}
			}
			resList.add(resDocument);
		}
		return resList;
	}
	
	/**
	 * 将solr查询返回的doc列表转换成object结果列表(solr中的附件文档的对应的object，必须和配置的附件field一致)
	 * @param response
	 * @param params
	 * @return
	 * @throws AisServiceException
	 */
	public static List<?> mergeAttachToObject(QueryResponse response,
			Map<String, Object> params) throws AisServiceException {
		// Emits one object per logical record: an owner document together with its attachments
		// counts once, whichever of them appears first in the results.
		SolrDocumentList list = response.getResults();
		Map<String, Map<String, List<String>>> highlightMap = response.getHighlighting();
		//如果要求只输出高亮域，将没有高亮的域过滤掉
		if (params != null && params.get("onlyHighlight") != null
				&& params.get("onlyHighlight").equals(true)) {
			list = onlyHighlightFilter(list, highlightMap);
		}
		List<Object> resultsList = new ArrayList<Object>();
		// 要忽略的项
		List<Integer> ignoreIndexs = new ArrayList<Integer>();
		for (int i = 0; i < list.size(); i++) {
			if (ignoreIndexs.contains(i)) {
				continue;
			}
			SolrDocument solrDocument = list.get(i);
			String classId = solrDocument.getFieldValue("classId").toString();
			// Documents without a type cannot be routed, so they are logged and left out of the
			// results.
			if (solrDocument.getFieldValue("type") == null) {
				logger.error("索引ID:"
						+ solrDocument.getFieldValue("_ais-id_")
						+ "未赋值type");
				continue;
			}
			String type = solrDocument.getFieldValue("type")
					.toString();
			Object object = null;
			try {
				if (type.equals(BeanConfig.ATTACH_OBJECT_TYPE)) {
					object = assembModuleObject(solrDocument, highlightMap,
							list, ignoreIndexs);
				} else if (type.equals(BeanConfig.ATTACH_TYPE)) {
					Object ob = solrDocument
							.getFieldValue("objectId");
					// An attachment without an owner id is skipped silently.
					if (ob == null || ob.toString().equals(""))
						continue;
					String objectId = ob.toString();
					{
						SolrDocument moduleObject = getSolrDoc(list, objectId,
								ignoreIndexs);
						// If the owner is not in this page of results, it is fetched by id through
						// the Spring bean "aisSearchService"; its attachments are still gathered
						// only from the current list. If the fetch yields null, assembModuleObject
						// returns null and nothing is added.
						if (moduleObject == null) {
							AisSearchService searchService = (AisSearchService) SpringBeanFactory
									.getBean("aisSearchService");
							moduleObject = searchService
									.searchById(objectId);
						}
						object = assembModuleObject(moduleObject, highlightMap,
								list, ignoreIndexs);
					}
				} else {
					String key = solrDocument.getFieldValue(
							"_ais-id_").toString();
					// Plain documents need a non-null highlighting map, because get is called on
					// it directly.
					Map<String, List<String>> valueMap = highlightMap.get(key);
					OutBeanConfig obc = ConfigUtil.getOutBeanConfig(classId);
					object = transToResult(solrDocument, valueMap, obc);
				}
				if (object != null) {
					resultsList.add(object);
				}
			} catch (Exception e) {
				// One failing document aborts the whole merge rather than being skipped.
				logger.error("转换错误！", e);
				throw new AisServiceException("转换错误！", e);
			}
		}
		return resultsList;

	}

	/**
	 * Returns the first document whose "_ais-id_" equals id and marks its index as consumed; later
	 * duplicates are left for the main loop. Every document must carry "_ais-id_".
	 */
	private static SolrDocument getSolrDoc(List<SolrDocument> list,
			String id, List<Integer> ignoreIndexs) {
		for (int i = 0; i < list.size(); i++) {
			SolrDocument solrDocument = list.get(i);
			String docId = solrDocument.getFieldValue("_ais-id_")
					.toString();
			if (docId.equals(id)) {
				ignoreIndexs.add(i);
				return solrDocument;
			}
		}
		return null;
	}

	private static SolrDocument getSolrDoc(List<SolrDocument> list,
			String id) {
		for (int i = 0; i < list.size(); i++) {
			SolrDocument solrDocument = list.get(i);
			String docId = solrDocument.getFieldValue("fileName")
					.toString();
			if (docId.equals(id)) {
				return solrDocument;
			}
		}
		return null;
	}

	@SuppressWarnings("unused")
	private static void setAttachFileName(Object object, String fileName,
			InBeanConfig inBeanConfig) throws AisServiceException {
		try {
			BeanInfo bi = Introspector.getBeanInfo(object.getClass(),
					Object.class);
			DocConfig docConfig = inBeanConfig.getDocConfig();
			for (PropertyDescriptor pd : bi.getPropertyDescriptors()) {
				if (pd.getName().equals(docConfig.getFileNameField())) {
					pd.getWriteMethod().invoke(object, fileName);
				}
			}
		} catch (Exception e) {
			throw new AisServiceException("转换失败！", e);
		}
	}

	private static List<SolrDocument> getAttachment(
			List<String> fileNameList, List<Integer> ignoreIndexs,
			SolrDocumentList list) {
		List<SolrDocument> attachs = new ArrayList<SolrDocument>();
		for (int i = 0; i < list.size(); i++) {
			SolrDocument solrDocument = list.get(i);
			String id = solrDocument.getFieldValue("_ais-id_")
					.toString();
			if (fileNameList.contains(id)) {
				attachs.add(solrDocument);
				ignoreIndexs.add(i);
			}
		}
		return attachs;

	}

	/**
	 * Unlike getSolrDoc, this collects every match, so all of an owner's attachments in the page
	 * are grouped and marked as consumed. Documents without an objectId are never matched.
	 */
	private static List<SolrDocument> getAttachment(String objectId,
			List<Integer> ignoreIndexs, SolrDocumentList list) {
		List<SolrDocument> attachs = new ArrayList<SolrDocument>();
		for (int i = 0; i < list.size(); i++) {
			SolrDocument solrDocument = list.get(i);
			if (solrDocument.getFieldValue("objectId") != null) {
				String id = solrDocument.getFieldValue(
						"objectId").toString();
				if (objectId.equals(id)) {
					attachs.add(solrDocument);
					ignoreIndexs.add(i);
				}
			}

		}
		return attachs;
	}

	/**
	 * 将SolrDocument转换成指定配置的Bean
	 * 
	 * @param solrDocument
	 * @return
	 * @throws AisServiceException
	 */
	public static Object parseDocToObject(SolrDocument solrDocument)
			throws AisServiceException {
		Object object = null;
		// Without a classId, or without any mapping, the raw SolrDocument itself is returned, so
		// callers must handle both bean and document results.
		if (solrDocument.get("classId") == null) {
			logger.error("未配置该BEAN!");
			return solrDocument;
		} else {
			String classId = solrDocument.getFieldValue("classId").toString();
			BeanConfig config = ConfigUtil.getBeanConfig(classId);
			if (config == null) {
				String tfClass = ConfigUtil.getTransformer(classId);
				if (tfClass == null) {
					logger.error("未配置该BEAN的转换器!");
					return solrDocument;
				} else {
					try {
						BeanTransformer bt = (BeanTransformer) Class.forName(
								tfClass).newInstance();

						return solrDocument;
					} catch (InstantiationException e) {
						logger.error("转换失败!", e);
						throw new AisServiceException("转换失败!", e);
					} catch (IllegalAccessException e) {
						logger.error("转换失败!", e);
						throw new AisServiceException("转换失败!", e);
					} catch (ClassNotFoundException e) {
						logger.error("转换失败!", e);
						throw new AisServiceException("转换失败!", e);
					}
				}

			}
			try {
				// The configured class is created with its no-arg constructor; the branches below
				// fill it according to the class type, and any failure is wrapped as
				// AisServiceException.
				object = Class.forName(config.getClassName()).newInstance();
				if (BeanConfig.NORMAL_TYPE.equals(config.getClassType())) {
					// SolrDocument is a Map, so BeanUtils.copyProperties copies each entry whose
					// key matches a writable bean property, converting values where it can.
					BeanUtils.copyProperties(object, solrDocument);
				} else if (BeanConfig.ATTACH_OBJECT_TYPE.equals(config.getClassType())) {
					BeanUtils.copyProperties(object, solrDocument);
					BeanInfo beanInfo = Introspector.getBeanInfo(
							object.getClass(), Object.class);
					PropertyDescriptor[] propertyDescriptors = beanInfo
							.getPropertyDescriptors();
					for (PropertyDescriptor pd : propertyDescriptors) {
						if (pd.getName().equals(
								config.getInBeanConfig().getMapField())) {
							Map<String, Object> fieldMap = new HashMap<String, Object>();
							for (String key : solrDocument.getFieldNames()) {
								// Rebuilds the map property from flattened fields: keys containing
								// "dyna" and the map field name lose the "dyna_<property>_"
								// prefix. For example, "dyna_ext_color" becomes map key "color".
								if (!ConfigUtil.UNLIGHT_FIELD.contains(key)) {
									if (key.contains("dyna")
											&& key.contains(config
													.getInBeanConfig()
													.getMapField())) {
										fieldMap.put(key.substring(("dyna_"
												+ pd.getName() + "_").length()), solrDocument
												.getFieldValue(key));
									}
								}
							}
							pd.getWriteMethod().invoke(object, fieldMap);
						}
					}
				} else if (BeanConfig.ATTACH_TYPE.equals(config.getClassType())) {
					// Attachment documents store file metadata under extraction field names
					// ("ignored_Content-Type", "ignored_stream_size", "filePath", "attr_content")
					// rather than under the bean's property names. The second if-chain therefore
					// maps those fields back, independently of the saved, id and title checks.
					BeanInfo beanInfo = Introspector.getBeanInfo(
							object.getClass(), Object.class);
					DocConfig docConfig = config.getInBeanConfig()
							.getDocConfig();
					PropertyDescriptor[] propertyDescriptors = beanInfo
							.getPropertyDescriptors();
					List<String> fieldList = config.getInBeanConfig()
							.getSaveFields();
					for (PropertyDescriptor pd : propertyDescriptors) {
						if (fieldList.contains(pd.getName())) {
							// Multi-valued stored fields print as "[x]", so values pass through
							// parseString first. A saved-field property must accept a String, or
							// invoke throws IllegalArgumentException, which is wrapped.
							if(solrDocument.getFieldValue(pd.getName())!=null)
								pd.getWriteMethod().invoke(object,
											parseString(solrDocument.getFieldValue(pd.getName()).toString()));
						} else if (config.getInBeanConfig().getIdField()
								.equals(pd.getName())) {
							pd.getWriteMethod().invoke(object,
									parseString(solrDocument.getFieldValue("_ais-id_").toString()));
						} else if (config.getInBeanConfig().getTitleField()
								.equals(pd.getName())) {
							pd
									.getWriteMethod()
									.invoke(object,
											parseString(solrDocument.getFieldValue("_ais-title_").toString()));
						}
						if (pd.getName().equals(docConfig.getFileNameField())) {
							pd.getWriteMethod()
									.invoke(object,
											parseString(solrDocument.getFieldValue(pd.getName()).toString()));
						} else if (pd.getName().equals(
								docConfig.getMimeTypeField())) {
							pd
									.getWriteMethod()
									.invoke(object,
											parseString(solrDocument.getFieldValue("ignored_Content-Type").toString()));
						} else if (pd.getName().equals(
								docConfig.getDocPathField())
								&& solrDocument.getFieldValue("filePath") != null) {
							pd.getWriteMethod()
									.invoke(object, solrDocument.getFieldValue("filePath"));
						} else if (pd.getName().equals(
								docConfig.getFileSizeField())) {
							// Brackets must be removed before parsing: "[1024]" becomes "1024",
							// which Long.parseLong accepts.
							pd.getWriteMethod()
									.invoke(object,
											Long.parseLong(parseString(solrDocument.getFieldValue("ignored_stream_size")
													.toString())));
						} else if (pd.getName().equals(
								docConfig.getContentField())) {
							// The content property receives the indexed text, truncated, wrapped
							// as a stream; it is not the original file bytes.
							InputStream inputStream = stringTOInputStream(parseString(solrDocument
									.getFieldValue("attr_content")
									.toString()));
							pd.getWriteMethod().invoke(object, inputStream);
						}
					}
				} else if (BeanConfig.DYNA_TYPE.equals(config.getClassType())) {
					// Same handling of saved fields, id and map field as in the other branches;
					// the title property is not set in this branch.
					BeanInfo beanInfo = Introspector.getBeanInfo(
							object.getClass(), Object.class);
					PropertyDescriptor[] propertyDescriptors = beanInfo
							.getPropertyDescriptors();
					for (PropertyDescriptor pd : propertyDescriptors) {
						if (config.getInBeanConfig().getSaveFields().contains(
								pd.getName())) {
							if(solrDocument.getFieldValue(pd.getName())!=null)
								pd.getWriteMethod()
									.invoke(object, parseString(solrDocument.getFieldValue(pd.getName()).toString()));
						} else if (config.getInBeanConfig().getIdField()
								.equals(pd.getName())) {
							pd.getWriteMethod()
									.invoke(object,
											parseString(solrDocument.getFieldValue("_ais-id_").toString()));
						} else if (pd.getName().equals(
								config.getInBeanConfig().getMapField())) {
							Map<String, Object> fieldMap = new HashMap<String, Object>();
							for (String key : solrDocument.getFieldNames()) {
								if (!ConfigUtil.UNLIGHT_FIELD.contains(key)) {
									if (key.contains("dyna")
											&& key.contains(config
													.getInBeanConfig()
													.getMapField())) {
										fieldMap.put(key.substring(("dyna_"
												+ pd.getName() + "_").length()), solrDocument
												.getFieldValue(key));
									}
								}
							}
							pd.getWriteMethod().invoke(object, fieldMap);
						}
					}
				}

			} catch (Exception e) {
				logger.error("转换失败!", e);
				throw new AisServiceException("转换失败!", e);
			}
			if (object != null) {
				return object;
			} else {
				return solrDocument;
			}

		}
	}

	
	
	/**
	 * Removes exactly one outer pair of brackets: "[a, b]" becomes "a, b", "[]" becomes "", and
	 * "a" is returned unchanged. s must be non-null.
	 */
	private static String parseString(String s){
		if(s.startsWith("[")&&s.endsWith("]")){
			return s.substring(1, s.length() - 1);
		}else{
			return s;
		}
	}
	
	/**
	 * Truncates, in place, every String property whose trimmed length exceeds 50 to the first 50
	 * characters of its trimmed text; shorter strings are left untrimmed. Reflection errors are
	 * only logged, so the object may be partly shortened when it is returned.
	 */
	public static Object shortFieldValue(Object o) {
		try {
			BeanInfo beanInfo = Introspector.getBeanInfo(o.getClass(),
					Object.class);

			for (PropertyDescriptor pd : beanInfo.getPropertyDescriptors()) {
				Object value = pd.getReadMethod().invoke(o);
				if(value instanceof String&&value.toString().trim().length()>50){
					String string=value.toString().trim().substring(0, 50);
					pd.getWriteMethod().invoke(o, string);
				}
				
			}
			return o;
		} catch (IntrospectionException e) {
			logger.error("转换错误!", e);
		} catch (IllegalArgumentException e) {
			logger.error("转换错误!", e);
		} catch (IllegalAccessException e) {
			logger.error("转换错误!", e);
		} catch (InvocationTargetException e) {
			logger.error("转换错误!", e);
		}
		return o;
	}
	
	private static InputStream stringTOInputStream(String in){
		// The text is capped at HIGHLIGHT_SNIPPETS × HIGHLIGHT_FRAGSIZE characters; if those were
		// 3 and 100, at most 300 characters would be kept.
		in=StringUtils.cutString(in,null,ConfigUtil.HIGHLIGHT_SNIPPETS*ConfigUtil.HIGHLIGHT_FRAGSIZE);
		try {
			return InputStreamUtils.StringTOInputStream(in);
		} catch (Exception e) {
			// On a conversion failure null is returned, so parseDocToObject sets the content
			// property to null instead of failing.
			logger.error("转换错误!", e);
		}
		return null;
	}
}
