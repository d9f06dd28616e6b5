/*
 * Holds the process-wide message and module DAOs behind one singleton, creating JDBC-backed ones
 * on first request unless a setter has installed another implementation first. The module DAO is
 * wrapped in CachedLogModuleDao, so creating it the first time queries every module from the
 * database.
 */
package com.callaria.module.log.core.dao;

import com.callaria.module.log.core.dao.jdbc.JdbcLogMessageDao;
import com.callaria.module.log.core.dao.jdbc.JdbcLogModuleDao;

/**
 * LogDao工厂类
 *
 */
public class LogDaoFactory {
	/**
	 * 单例实例
	 */
	private static final LogDaoFactory instance = new LogDaoFactory();
	
	/**
	 * LogMessageDao
	 */
	private LogMessageDao messageDao;
	
	/**
	 * LogModuleDao
	 */
	private LogModuleDao moduleDao;
	
	private LogDaoFactory(){
		
	}
	
	public static LogDaoFactory getInstance(){
		return instance;
	}
	
	/**
	 * 获取日志消息Dao
	 * 
	 * @return 日志消息Dao
	 */
	public  LogMessageDao getMessageDao(){
		if(messageDao == null){
			messageDao = new JdbcLogMessageDao();
		}
		return messageDao;
	}
	
	/**
	 * 设置日志消息Dao，用于切换存储器实现
	 * 
	 * @param messageDao 日志消息Dao
	 */
	public void setMessageDao(LogMessageDao messageDao){
		this.messageDao = messageDao;
	}
	
	/**
	 * 获取日志模块Dao
	 * 
	 * @return 日志模块Dao
	 */
	public synchronized LogModuleDao getModuleDao(){
		if(moduleDao == null) {
			// Built under the instance lock, so concurrent first calls create a single cache.
			moduleDao = new CachedLogModuleDao(new JdbcLogModuleDao());
		}
		return moduleDao;
	}
	
	/**
	 * 设置日志模块Dao，用于切换存储器实现
	 * 
	 * @param moduleDao 日志模块Dao
	 */
	public void setModuleDao(LogModuleDao moduleDao){
		this.moduleDao = moduleDao;
	}
	
}
