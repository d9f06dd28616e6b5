/*
 * Implements the log operations synchronously over DAOs. addLog applies the same field checks as
 * the pooled version and writes straight through LogMessageDao. Deletes and queries first check
 * the caller's delete or view permission through PermissionHelper and PermissionFactory. Both DAOs
 * are created lazily unless injected through the setters: a JdbcLogMessageDao for messages, and
 * the module DAO from LogDaoFactory.
 */
package com.callaria.module.log.core.logic.impl;

import com.callaria.module.log.Log;
import com.callaria.module.log.LogModule;
import com.callaria.module.log.QueryCondition;
import com.callaria.module.log.QueryResult;
import com.callaria.module.log.common.Util;
import com.callaria.module.log.core.dao.LogDaoFactory;
import com.callaria.module.log.core.dao.LogMessageDao;
import com.callaria.module.log.core.dao.LogModuleDao;
import com.callaria.module.log.core.dao.jdbc.JdbcLogMessageDao;
import com.callaria.module.log.core.logic.LogLogic;
import com.callaria.module.log.core.logic.PermissionHelper;
import com.callaria.module.log.spi.logic.PermissionFactory;

/**
 * 操作日志查询逻辑实现类，简单粗暴版
 *
 */
public class SimpleLogLogic implements LogLogic {
	private LogMessageDao logMessageDao;
	private LogModuleDao logModuleDao;

	/**
	 * 检查日志的各个属性是否符合要求，然后保存日志
	 */
	@Override
	public void addLog(Log log) {
		if (Util.isEmpty(log)) {
			throw new IllegalArgumentException("日志不能为空");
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
			throw new IllegalArgumentException("日志操作功能对象不存在，请确认");
		}
		// Replaces the caller's module with the one stored under its code; an unknown code is
		// rejected with IllegalArgumentException.
		LogModule module = this.getLogModuleDao().loadLogModule(log.getModule().getCode());
		if (module == null) {
			throw new IllegalArgumentException(String.format("指定的日志操作功能对象[code=%s]不存在", log.getModule().getCode()));
		}
		log.setModule(module);
		if (Util.isEmpty(log.getMessage())) {
			throw new IllegalArgumentException("日志信息内容不能为空");
		}

		this.getLogMessageDao().addLog(log);
	}

	@Override
	public void deleteLog(long id) {
		// IDs below 1 are rejected before any permission check; for example, 0 or -3 throws
		// IllegalArgumentException.
		if (id < 1)
			throw new IllegalArgumentException("操作日志ID：" + id + "必须大于0");
		if (!PermissionHelper.checkPermission(PermissionFactory.getDeletePermission())) {
			throw new RuntimeException(String.format("查询操作日志失败，请确认您是否拥有删除操作日志的权限：%s。", PermissionFactory.getDeletePermission()));
		}
		// The single ID is wrapped in a one-element array because the DAO deletes by a list of
		// IDs.
		long[] logIds = { id };
		this.getLogMessageDao().deleteLogs(logIds);
	}

	@Override
	public void deleteLogs(Log condition) {
		if (condition == null)
			throw new IllegalArgumentException("删除条件必须指定，不能为null");
		if (!PermissionHelper.checkPermission(PermissionFactory.getDeletePermission())) {
			throw new RuntimeException(String.format("查询操作日志失败，请确认您是否拥有删除操作日志的权限：%s。", PermissionFactory.getDeletePermission()));
		}
		// Deletion by condition maps to the DAO's deleteLog, which is passed the Log as the
		// condition.
		this.getLogMessageDao().deleteLog(condition);
	}

	@Override
	public QueryResult<Log> queryLog(QueryCondition<Log> condition) {
		// Needs the view permission, not the delete permission used above; a denial throws
		// RuntimeException rather than returning an empty result.
		if (!PermissionHelper.checkPermission(PermissionFactory.getViewPermission())) {
			throw new RuntimeException(String.format("查询操作日志失败，请确认您是否拥有查看操作日志的权限：%s。", PermissionFactory.getViewPermission()));
		}
		return this.getLogMessageDao().queryLog(condition);
	}

	public LogMessageDao getLogMessageDao() {
		if (logMessageDao == null) {
			logMessageDao = new JdbcLogMessageDao();
		}
		return logMessageDao;
	}

	public void setLogMessageDao(LogMessageDao logMessageDao) {
		this.logMessageDao = logMessageDao;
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
