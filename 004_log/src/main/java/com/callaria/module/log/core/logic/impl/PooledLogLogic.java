/*
 * Accepts log records asynchronously. addLog validates a record, swaps in the stored module looked
 * up by its code, and puts the record in a LogPool. From there a LogComsumer passes the logs to a
 * LogStorage handler for saving. Deletes and queries skip the pool and go straight to a wrapped
 * LogLogic, by default a SimpleLogLogic, so its permission checks apply to them.
 */
package com.callaria.module.log.core.logic.impl;

import com.callaria.module.log.Log;
import com.callaria.module.log.LogModule;
import com.callaria.module.log.QueryCondition;
import com.callaria.module.log.QueryResult;
import com.callaria.module.log.common.Util;
import com.callaria.module.log.core.dao.LogDaoFactory;
import com.callaria.module.log.core.dao.LogModuleDao;
import com.callaria.module.log.core.logic.LogComsumer;
import com.callaria.module.log.core.logic.LogHandler;
import com.callaria.module.log.core.logic.LogLogic;
import com.callaria.module.log.core.logic.LogPool;

import java.util.Collections;

/**
 * 校验日志后放入日志对象池，删除和查询交给内部的日志业务实现
 * 
 *
 */
public class PooledLogLogic implements LogLogic {
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile PooledLogLogic instance;
	private LogLogic logLogic;
	/**
	 * The field initializer runs before the constructor, so the consumer is bound to this pool;
	 * setLogPool later changes only where addLog puts logs.
	 */
	private LogPool logPool = LogPool.getInstance();
	private LogModuleDao logModuleDao;

	private PooledLogLogic() {
		logLogic = new SimpleLogLogic();
		// 启动消费者，把缓冲池中的日志保存到数据库
		new LogComsumer(logPool).setLogHandlers(Collections.<LogHandler>singletonList(new LogStorage()));
	}

	public static PooledLogLogic getInstance() {
		if (instance == null) {
			synchronized (PooledLogLogic.class) {
				if (instance == null) {
					instance = new PooledLogLogic();
				}
			}
		}
		return instance;
	}

	@Override
	public void addLog(Log log) {
		// 检查日志的各个属性是否符合要求
		if (Util.isEmpty(log)) {
			throw new IllegalArgumentException("日志对象不能为null");
		}
		if (Util.isEmpty(log.getOperator())) {
			throw new IllegalArgumentException("日志操作人不能为空");
		}
		if (log.getOperationTime() == null) {
			throw new IllegalArgumentException("日志操作时间不能为空");
		}
		if (Util.isEmpty(log.getType())) {
			throw new IllegalArgumentException("日志类型不能为空");
		}
		if (Util.isEmpty(log.getLevel())) {
			throw new IllegalArgumentException("日志等级不能为空");
		}
		if (Util.isEmpty(log.getModule()) || Util.isEmpty(log.getModule().getCode())) {
			throw new IllegalArgumentException("日志操作功能对象的编码不能为空");
		}
		// The module is loaded by its code, and the loaded object replaces the caller's module on
		// the log, so the pooled record carries the stored module.
		LogModule module = this.getLogModuleDao().loadLogModule(log.getModule().getCode());
		if (module == null) {
			throw new IllegalArgumentException(String.format("指定的日志操作功能对象[code=%s]不存在", log.getModule().getCode()));
		}
		log.setModule(module);
		// Checked after the module lookup, so a log with an empty message still costs one DAO
		// query before it is rejected.
		if (Util.isEmpty(log.getMessage())) {
			throw new IllegalArgumentException("日志信息内容不能为空");
		}

		// 将日志放入日志对象池
		logPool.put(log);
	}

	public void deleteLog(long id) {
		logLogic.deleteLog(id);
	}

	public void deleteLogs(Log condition) {
		logLogic.deleteLogs(condition);
	}

	public QueryResult<Log> queryLog(QueryCondition<Log> condition) {
		return logLogic.queryLog(condition);
	}

	public void setLogLogic(LogLogic logLogic) {
		this.logLogic = logLogic;
	}

	public void setLogPool(LogPool logPool) {
		this.logPool = logPool;
	}

	public LogModuleDao getLogModuleDao() {
		if (logModuleDao == null) {
			logModuleDao = LogDaoFactory.getInstance().getModuleDao();
		}
		return logModuleDao;
	}

	public void setLogModuleDao(LogModuleDao logModuleDao) {
		this.logModuleDao = logModuleDao;
	}

}
