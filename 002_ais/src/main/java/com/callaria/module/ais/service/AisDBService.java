package com.callaria.module.ais.service;

import com.callaria.module.ais.exception.AisServiceException;

/**
 * <strong>
 * 数据导入服务
 * </strong>
 * <br><p>
 * 实现对批量数据导入服务的操作。
 * </p>
 *
 */
public interface AisDBService {
	/**
	 * 全量导入
	 * @throws AisServiceException
	 */
	public void fullImport() throws AisServiceException;
	
	/**
	 * 增量导入
	 * @throws AisServiceException
	 */
	public void deltaImport() throws AisServiceException;

	/**
	 * 重载索引定义
	 * @throws AisServiceException
	 */
	public void reloadConfig() throws AisServiceException;
}
