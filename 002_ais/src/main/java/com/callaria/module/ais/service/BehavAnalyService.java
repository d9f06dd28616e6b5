package com.callaria.module.ais.service;

import com.callaria.module.ais.exception.AisServiceException;
import com.callaria.module.ais.instance.AbstractSearchObject;
import com.callaria.module.ais.instance.KeywordNum;

import java.util.List;

/**
 * <strong>
 * 用户行为分析服务
 * </strong>
 * <br><p>
 * 实现对用户关注数据及热点关键词的操作。
 * </p>
 *
 */
public interface BehavAnalyService {
	/**
	 * 添加\增加用户关注的数据
	 * @param attention
	 * @throws AisServiceException
	 */
	public void addUserAttention(Object attention) throws AisServiceException;
	
	/**
	 * 查找用户关注的数据
	 * @param num
	 * @return
	 * @throws AisServiceException
	 */
	public List<AbstractSearchObject> findUserAttentions(int num) throws AisServiceException;
	
	/**
	 * 添加一个关键词
	 * @param keyWord
	 * @throws AisServiceException
	 */
	public void addKeyWord(String keyWord) throws AisServiceException;
	
	/**
	 * 查找热点关键词
	 * @param num
	 * @return
	 * @throws AisServiceException
	 */
	public List<KeywordNum> findHotKeyWords(int num) throws AisServiceException;
}
