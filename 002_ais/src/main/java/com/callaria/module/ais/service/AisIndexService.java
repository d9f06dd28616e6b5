/*
 * Declares the index-maintenance operations. Objects can be created or updated singly or as
 * collections, each with an optional parameter map. Deletion works by id, id list, core name or
 * query string. A module and class can be fully reindexed either from a paged ReindexDataProvider
 * or from a ready list, and the index can be optimized. All failures are reported as
 * AisServiceException, and objects are passed as plain Object, so implementations decide which
 * types they accept.
 */
package com.callaria.module.ais.service;

import com.callaria.module.ais.exception.AisServiceException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * <strong>
 * 索引管理服务
 * </strong>
 * <br><p>
 * 实现对索引的操作。
 * </p>
 *
 */
public interface AisIndexService {	
	public void creatIndex(Object object) throws AisServiceException;
	
	public void creatIndex(Object object, Map<String, Object> params) throws AisServiceException;
	
	public void creatIndexs(Collection<Object> objects) throws AisServiceException;
	
	public void creatIndexs(Collection<Object> objects, Map<String, Object> params) throws AisServiceException;
	
	public void updateIndex(Object object) throws AisServiceException;
	
	public void updateIndex(Object object, Map<String, Object> params) throws AisServiceException;

	public void updateIndexs(Collection<Object> objects) throws AisServiceException;
	
	public void updateIndexs(Collection<Object> objects, Map<String, Object> params) throws AisServiceException;

	public void deleteIndex(String id) throws AisServiceException;
	
	public void deleteIndex(List<String> ids) throws AisServiceException;
	
	public void deleteIndex(String id, String coreName) throws AisServiceException;
	
	public void deleteIndexByIdCore(String id, String coreName) throws AisServiceException;
	
	public void deleteIndexByCore(String coreName) throws AisServiceException;
	
	public void deleteIndex(List<String> ids, String coreName) throws AisServiceException;
	
	public void deleteByQuery(String query) throws AisServiceException;
	
	/**
	 * The provider's own contract requires init to be called before its size, page size or page
	 * imports are read.
	 */
	public void reindex(String moduleId, String classId, ReindexDataProvider provider) throws AisServiceException;
	
	public void reindex(String moduleId, String classId, List<Object> objects) throws AisServiceException;
	
	public void optimize()  throws AisServiceException;
}
