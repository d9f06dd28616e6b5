/*
 * Takes logs from a LogPool on a scheduled thread pool and passes each one to every handler, in
 * list order. The constructor stores the pool and calls init, which reads the thread count and
 * interval from configuration and schedules doConsume at a fixed rate, starting at once. Until
 * setLogHandlers supplies handlers the list is empty, so taken logs are dropped.
 */
package com.callaria.module.log.core.logic;

import com.callaria.module.log.Log;
import com.callaria.module.log.Logger;
import com.callaria.module.log.LoggerFactory;
import com.callaria.module.log.common.LogConfigUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LogComsumer {
	private static final Logger logger = LoggerFactory.getLogger(LogComsumer.class);

	private ScheduledExecutorService executeServive;

	private List<LogHandler> logHandlers = Collections.emptyList();

	private LogPool logPool;

	/**
	 * Checked first in init, so a repeated call does not create a second thread pool or schedule.
	 */
	private volatile boolean isInitialized = false;

	public void init() {

		if (isInitialized) {
			return;
		}
		logger.info("开始初始化日志缓冲池。");
		// The defaults are 1 thread and a 100 ms interval.
		int nThreads = Integer.parseInt(LogConfigUtil.getProperty("log.core.consume.threadsCount", "1"));
		executeServive = Executors.newScheduledThreadPool(nThreads);

		long period = Long.parseLong(LogConfigUtil.getProperty("log.core.consume.interval", "100"));
		// 每隔period长时间就按配置的线程数执行一次
		executeServive.scheduleAtFixedRate(new Runnable() {
			public void run() {
				doConsume();
			}
		}, 0, period, TimeUnit.MILLISECONDS);
		logger.info("初始化日志缓冲池成功。");
		isInitialized = true;
	}

	public LogComsumer(LogPool logPool) {

		this.logPool = logPool;
		init();
	}

	/**
	 * 消费执行实现
	 */
	public void doConsume() {

		logger.debug("当前线程：{}", new Object[]{Thread.currentThread()});
		// Blocks until a log is available, and returns null only when the wait is interrupted.
		Log log = logPool.get();
		if (log == null)
			return;
		logger.debug("从日志缓冲池获取日志：{}", new Object[]{log});

		// 对日志进行处理
		for (LogHandler handler : logHandlers) {
			// 处理器抛出的异常不能传到定时任务，否则之后的消费都会停止
			try {
				handler.handle(log);
			} catch (RuntimeException e) {
				logger.error("处理日志发生异常：" + log, e);
			}
		}
		logger.debug("成功处理日志：{}", new Object[]{log});

	}

	public void setLogHandlers(List<LogHandler> logHandlers) {
		if (logHandlers != null)
			this.logHandlers = logHandlers;
	}

}
