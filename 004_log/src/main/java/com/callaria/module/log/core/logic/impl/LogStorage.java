/*
 * Implements LogHandler by writing each log through a LogMessageDao, creating a JdbcLogMessageDao
 * on first use when none was set.
 */
package com.callaria.module.log.core.logic.impl;

import com.callaria.module.log.Log;
import com.callaria.module.log.core.dao.LogMessageDao;
import com.callaria.module.log.core.dao.jdbc.JdbcLogMessageDao;
import com.callaria.module.log.core.logic.LogHandler;

/**
 * 保存日志信息到数据库
 *
 */
public class LogStorage implements LogHandler {
	private LogMessageDao logMessageDao;

	@Override
	public void handle(Log log) {
		getLogMessageDao().addLog(log);
	}

	public void setLogMessageDao(LogMessageDao logMessageDao) {
		this.logMessageDao = logMessageDao;
	}

	public LogMessageDao getLogMessageDao() {
		// A DAO set before the first handle call takes precedence over this default.
		if (logMessageDao == null)
			logMessageDao = new JdbcLogMessageDao();
		return logMessageDao;
	}

}
