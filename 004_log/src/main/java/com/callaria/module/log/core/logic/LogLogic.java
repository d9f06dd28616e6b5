package com.callaria.module.log.core.logic;

import com.callaria.module.log.Log;
import com.callaria.module.log.QueryCondition;
import com.callaria.module.log.QueryResult;

/**
 * LocalLogFacade uses PooledLogLogic by default. The same instance also receives logs that arrive
 * through JMS.
 */
public interface LogLogic {

	/**
	 * @function 写入审计日志
	 * 
	 * @param log
	 *            日志记录的实体对象
	 * 
	 */
	void addLog(Log log);

	/**
	 * @function 删除指定日志记录。
	 *           针对保存在本地或缓冲池的日志进行删除，操作权限相当于数据库的管理员权限，谨慎操作。
	 * 
	 */
	void deleteLog(long logId);
	
	/**
	 * @function 根据查询条件删除指定日志记录。
	 *           针对保存在本地或缓冲池的日志进行删除，操作权限相当于数据库的管理员权限，谨慎操作。
	 * 
	 */
	void deleteLogs(Log condition);

	/**
	 * @function 查询日志
	 * 
	 * @param condition
	 * 
	 * @return QueryResult<Log> 查询结果
	 */
	QueryResult<Log> queryLog(QueryCondition<Log> condition);

}
