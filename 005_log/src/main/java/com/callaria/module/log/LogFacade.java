package com.callaria.module.log;

import java.util.List;

/**
 * 审计日志的对外接口
 * 
 */
public interface LogFacade {
	/**
	 * 增加一个审计日志记录
	 * 
	 * @param log
	 *            日志
	 */
	void addLog(Log log);

	/**
	 * 查询符合条件的审计日志列表
	 * 
	 * @param queryCondition
	 *            查询条件
	 * @return 查询结果
	 */
	QueryResult<Log> queryLog(QueryCondition<Log> queryCondition);


	/**
	 * Returns the matching log modules as a plain list rather than a QueryResult.
	 */
	List<LogModule> queryLogModule(LogModule condition);

}
