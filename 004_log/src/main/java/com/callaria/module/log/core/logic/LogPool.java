/*
 * Holds logs between producers calling put and consumers calling get, using one bounded queue
 * shared by the whole process. Its capacity comes from log.core.operaionPool.maxSize, which
 * defaults to 6000.
 */
package com.callaria.module.log.core.logic;

import com.callaria.module.log.Log;
import com.callaria.module.log.Logger;
import com.callaria.module.log.LoggerFactory;
import com.callaria.module.log.common.LogConfigUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class LogPool {
	private static final Logger logger = LoggerFactory.getLogger(LogPool.class);

	private static LogPool instance = new LogPool();

	/**
	 * Must be declared before queue, because field initializers run in order and the queue's
	 * capacity reads this value.
	 */
	private int poolMaxSize = Integer.parseInt(LogConfigUtil.getProperty("log.core.operaionPool.maxSize", "6000"));

	private BlockingQueue<Log> queue = new ArrayBlockingQueue<Log>(poolMaxSize);

	public static LogPool getInstance() {
		return instance;
	}

	private LogPool() {

	}

	/**
	 * 从缓冲池中获取日志，等待被中断时返回null
	 */
	public Log get() {
		Log log = null;
		try {
			log = queue.take();
		} catch (InterruptedException e) {
		}
		if (log != null) {
			logger.debug("从缓冲池获取日志：{}", new Object[]{log});
		}
		return log;
	}

	/**
	 * 向缓冲池提交日志，缓冲池已满时丢弃该日志
	 */
	public void put(Log log) {
		
		if(log==null)
			throw new IllegalArgumentException("非法参数，日志对象不能为null");
		
		// A full pool drops the log after a warning instead of blocking. offer also returns
		// without blocking if the queue fills between this check and the call.
		if(queue.size()>=poolMaxSize){
			logger.warn("日志缓冲池已满，后续的日志将被丢弃，不再处理。当前设置的缓冲池上限为{}，如果觉得这个值太小，可以调整配置文件{}中的值{}。", new Object[]{poolMaxSize,"log-conf.properties","log.core.operaionPool.maxSize"});
			return;
		}
		logger.debug("日志加入缓冲池：{}", new Object[]{log});
		queue.offer(log);
	}
}
