/*
 * Client-side AisIndexService that converts business objects to AbstractSearchObject with
 * AisClientTransformer and forwards each call to the remote service given to setIndexRmiService,
 * which must be set before use. Deletes, optimize and list-based reindex pass straight through.
 * Provider-based reindex deletes the matching index entries, then pages through a
 * ReindexDataProvider, indexing each page and logging progress with MessageConstans patterns. The
 * synced flag decides whether that runs in the caller's thread or in a new one.
 */
package com.callaria.module.ais.service.impl;

import com.callaria.module.ais.constans.MessageConstans;
import com.callaria.module.ais.exception.AisServiceException;
import com.callaria.module.ais.instance.AbstractSearchObject;
import com.callaria.module.ais.service.AisIndexService;
import com.callaria.module.ais.service.ReindexDataProvider;
import com.callaria.module.ais.util.AisClientTransformer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 索引服务代理类
 * 
 * 用来封装索引操作接口,用来以后扩展
 */
public class AisIndexServiceProxy implements AisIndexService {
	/**
	 * 日志记录
	 */
	public static Log logger = LogFactory.getLog(AisIndexServiceProxy.class);
	/**
	 * Rmi服务实例，实现真正的功能
	 */
	private AisIndexService indexRmiService;
	/**
	 * 是否同步，是否reindex要同步执行
	 */
	private boolean synced = false;

	/**
	 * 索引是否同步执行，只用于reindex
	 * 
	 * @return the synced
	 */
	public boolean isSynced() {
		return synced;
	}

	/**
	 * @param synced
	 *            the synced to set
	 */
	public void setSynced(boolean synced) {
		this.synced = synced;
	}

	/**
	 * 绑定Rmi服务
	 * 
	 * @param indexRmiService
	 */
	public void setIndexRmiService(AisIndexService indexRmiService) {
		this.indexRmiService = indexRmiService;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void creatIndex(Object obj) throws AisServiceException {
		// Delegates with null props, which then reach both AisClientTransformer and the remote
		// call.
		creatIndex(obj, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void creatIndex(Object obj, Map<String, Object> props)
			throws AisServiceException {
		AbstractSearchObject aso = AisClientTransformer.toSearchObject(obj,
				props);
		indexRmiService.creatIndex(aso, props);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void creatIndexs(Collection<Object> list) throws AisServiceException {
		creatIndexs(list, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void creatIndexs(Collection<Object> list, Map<String, Object> props)
			throws AisServiceException {
		Collection sbList = AisClientTransformer
				.toSearchObjects(list, props);
		indexRmiService.creatIndexs(sbList, props);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateIndex(Object obj) throws AisServiceException {
		updateIndex(obj, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateIndex(Object obj, Map<String, Object> props)
			throws AisServiceException {
		AbstractSearchObject sb = AisClientTransformer.toSearchObject(obj,
				props);
		// The old entry is removed by id and classId before the new one is created, so the update
		// replaces it rather than adding a second entry.
		indexRmiService.deleteIndex(sb.getId(), sb.getClassId());
		indexRmiService.creatIndex(sb, props);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateIndexs(Collection<Object> list) throws AisServiceException {
		updateIndexs(list, null);
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public void updateIndexs(Collection<Object> list, Map<String, Object> props)
			throws AisServiceException {
		Collection sbList = AisClientTransformer
				.toSearchObjects(list, props);
		indexRmiService.updateIndexs(sbList, props);
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public void deleteIndex(String id) throws AisServiceException {
		indexRmiService.deleteIndex(id);
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public void deleteIndex(List<String> ids) throws AisServiceException {
		indexRmiService.deleteIndex(ids);
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public void deleteIndex(String id, String classId)
			throws AisServiceException {
		indexRmiService.deleteIndex(id, classId);
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public void deleteIndexByCore(String coreName)
			throws AisServiceException {
		indexRmiService.deleteIndexByCore(coreName);
	}

	/**
	 * {@inheritDoc}
	 */	
	@Override
	public void deleteIndex(List<String> ids, String classId)
			throws AisServiceException {
		indexRmiService.deleteIndex(ids, classId);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteByQuery(String query) throws AisServiceException {
		indexRmiService.deleteByQuery(query);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void reindex(String moduleId, String classId,
			ReindexDataProvider provider) throws AisServiceException {
		// Builds the delete query from the given ids. moduleId m1 with classId c1 gives
		// "moduleId:m1 classId:c1", moduleId alone leaves a trailing space, and neither gives
		// "*:*", which matches everything.
		StringBuffer query = new StringBuffer();
		if (moduleId != null) {
			query.append("moduleId");
			query.append(":");
			query.append(moduleId);
			query.append(" ");
		}
		if (classId != null) {
			query.append("classId");
			query.append(":");
			query.append(classId);
		}
		if (query.length() <= 0) {
			query.append("*:*");
		}
		logger.debug("删除指定索引！query=" + query.toString());
		// The delete completes before the provider is initialised or any page is indexed.
		deleteByQuery(query.toString());
		logger.debug("moduleId:" + moduleId + ",classId" + classId
				+ "重新建立索引！");
		// init runs in the caller's thread even in asynchronous mode, so its failures reach the
		// caller.
		provider.init(moduleId, classId);
		if (isSynced()) {
			reindex(provider, moduleId, classId);
		} else {
			// In asynchronous mode the method returns at once; progress and errors then appear
			// only in the log.
			new Thread(new ReindexRunable(provider, moduleId, classId)).start();
		}

		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void reindex(String moduleId, String classId, List<Object> objects)
			throws AisServiceException {
		indexRmiService.reindex(moduleId, classId, objects);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void optimize() throws AisServiceException {
		indexRmiService.optimize();
	}

	
	/**
	 * 在内部启动的实际reindex线程
	 * 
	 * @param provider
	 * @param moduleId
	 * @param classId
	 */
	private void reindex(ReindexDataProvider provider, String moduleId,
			String classId) {
		// Loops over page numbers from 0 until the provider returns an empty page. A failed page
		// is logged and skipped, not retried, and its objects are not added to sum.
		long sum = 0;
		long max = provider.getObjectSize();
		long startTime = System.currentTimeMillis();
		logger.info("重建索引开始，共要建立" + max + "个对象的索引");
		int pageSize = provider.getPageSize();
		long pageMax = max / pageSize;
		if (max % pageSize > 0) {
			pageMax++;
		}
		for (int i = 0;; i++) {
			// 根据建立索引对象返回的类型不同，分别进行处理（0 表示返回业务对象）
			if (provider.getReturnType() == 0) {
				List searchObjectList = provider.importObject(i);
				if (searchObjectList.size() == 0) {
					logger.info(MessageFormat.format(
							MessageConstans.REINDEX_FINISHED, rateTime(
									startTime)));
					return;
				}
				try {
					searchObjectList = AisClientTransformer.toSearchObjects(
							searchObjectList, null);
					this.creatIndexs(searchObjectList);
					sum += searchObjectList.size();
				} catch (AisServiceException e) {
					logger.error(" 索引建立失败，需要解决问题后重新建立，错误：" + e.getMessage(), e);
				}
			} else {
				List searchObjectList = new ArrayList();
				searchObjectList.addAll(provider.importAisObject(i));
				if (searchObjectList.size() == 0) {
					logger.info(MessageFormat.format(
							MessageConstans.REINDEX_FINISHED, rateTime(
									startTime)));
					return;
				}
				try {
					this.creatIndexs(searchObjectList);
					sum += searchObjectList.size();
				} catch (AisServiceException e) {
					logger.error(" 索引建立失败，需要解决问题后重新建立，错误：" + e.getMessage(), e);
				}
			}
			// Logged after every non-empty page with three arguments: the percentage with counts,
			// such as "33.3% [1/3]", the elapsed time, and the objects per second.
			logger.info(MessageFormat.format(MessageConstans.REINDEX_PROGRESS,
					rateProgress(sum, max) + "% [" + sum + "/" + max + "]",
					rateTime(startTime), rateSpeed(startTime, sum)));
		}

	}

	/**
	 * 专用于RE-Index的线程
	 */
class ReindexRunable implements Runnable {
		private ReindexDataProvider provider;

		private String moduleId;

		private String classId;

		public ReindexRunable(ReindexDataProvider provider, String moduleId, String classId) {
			this.provider = provider;
			this.moduleId = moduleId;
			this.classId = classId;
		}

		public void run() {
			reindex(provider, moduleId, classId);
		}
	}

	/**
	 * Rounds sum/max to one decimal place. 1 of 3 gives 333 tenths, so "33.3"; 1 of 2 gives 50.0,
	 * printed as "50" because it equals its whole-number part.
	 */
	private String rateProgress(double sum, double max) {
		double ratio = sum / max;
		float percent = Math.round(ratio * 1000);
		percent = percent / 10;
		int wholePercent = (int) percent;
		return wholePercent == percent ? String.valueOf(wholePercent) : String.valueOf(percent);

	}

	/**
	 * 根据当前毫秒值，确定中文的时间格式
	 *
	 * @param startTime
	 * @return
	 */
	private String rateTime(long startTime) {
		// Picks the largest unit that keeps the value under its limit. 500 ms gives "500.0毫秒", and
		// 90000 ms is 90 seconds, so it gives 1.5 minutes, "1.5分".
		float millis = System.currentTimeMillis() - startTime;
		if (millis < 1000) {
			return millis + "毫秒";
		}
		float seconds = millis / 1000;
		if (seconds < 60) {
			return splitTime(seconds) + "秒";
		}
		if (seconds < 60 * 60) {
			return splitTime(seconds / 60) + "分";
		}
		float hours = seconds / (60 * 60);
		if (hours < 24) {
			return splitTime(hours) + "小时";
		} else {
			return splitTime(hours / 24) + "天";
		}
		
	}

	private String splitTime(Float c) {
		String s = String.valueOf(c);
		// Keeps at most two digits after the point. "12.3456" becomes "12.34", while "12.5" has
		// fewer than three characters from the point onward and is returned whole.
		if (s.length() - s.indexOf(".") < 3) {
			return s;
		}
		return s.substring(0, s.indexOf(".") + 3);
	}

	/**
	 * 根据开始时间及总处理数，确定每秒的处理速度
	 *
	 * @param startTime
	 * @param num
	 * @return
	 */
	private String rateSpeed(long startTime, long num) {
		float mil = new Date().getTime() - startTime;
		// Truncates at the decimal point rather than rounding: 33 objects in 1300 ms is about
		// 25.38 per second, giving "25/s".
		String speed = String.valueOf(num / mil * 1000);
		return speed.substring(0, speed.indexOf(".")) + "/s";
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteIndexByIdCore(String id, String coreName)
			throws AisServiceException {
		indexRmiService.deleteIndexByIdCore(id, coreName);
	}
	
	/**
	 * Exercises rateSpeed for 33 objects over about 1300 ms; the output should be close to "25/s".
	 */
	public static void main(String[] args) {
		System.out.println(new AisIndexServiceProxy().rateSpeed(System
				.currentTimeMillis() - 1300, 33));
	}
}
