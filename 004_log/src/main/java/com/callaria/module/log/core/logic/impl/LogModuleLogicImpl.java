/*
 * Manages log module records by forwarding each call to a LogModuleDao. The DAO is fetched from
 * LogDaoFactory on first use unless one was injected through the setter. Parent and child lookups
 * are worked out in memory over a single full query.
 */
package com.callaria.module.log.core.logic.impl;

import com.callaria.module.log.LogModule;
import com.callaria.module.log.core.dao.LogDaoFactory;
import com.callaria.module.log.core.dao.LogModuleDao;
import com.callaria.module.log.core.logic.LogModuleLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作日志-日志操作功能业务处理类
 *
 */
public class LogModuleLogicImpl implements LogModuleLogic {
	private LogModuleDao logModuleDao;

	@Override
	public long addLogModule(LogModule logModule) {
		return getLogModuleDao().addLogModule(logModule);
	}

	@Override
	public int deleteLogModule(LogModule condition) {
		return getLogModuleDao().deleteLogModule(condition);
	}

	@Override
	public int deleteLogModules(long[] logModuleIds) {
		return getLogModuleDao().deleteLogModules(logModuleIds);
	}

	@Override
	public List<LogModule> queryLogModule(LogModule condition) {
		return getLogModuleDao().queryLogModule(condition);
	}

	@Override
	public List<LogModule> getRootLogModules() {
		// Modules whose parentId is 0 are treated as roots.
		return getChildLogModules(0);
	}

	@Override
	public List<LogModule> getChildLogModules(long parentId) {
		List<LogModule> children = new ArrayList<LogModule>();
		// Queries with a blank LogModule as the condition and keeps the modules whose parentId
		// matches; for example, parentId 5 returns only the modules whose getParentId() is 5.
		for (LogModule module : getLogModuleDao().queryLogModule(new LogModule())) {
			if (module.getParentId() == parentId)
				children.add(module);
		}
		return children;
	}

	@Override
	public boolean updateLogModule(LogModule logModule) {
		return getLogModuleDao().updateLogModule(logModule);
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
