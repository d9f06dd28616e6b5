package com.callaria.module.log.core.logic;

import com.callaria.module.log.LogModule;

import java.util.List;

/**
 * JdbcLogModuleDao, with the same method names, returns 0 when nothing was added. It does not
 * filter on an id or parent id of 0 or less.
 */
public interface LogModuleLogic {
	/**
	 * @function 写入日志模块记录
	 * @param logModule
	 *            日志模块实体对象
	 * @return 日志模块记录ID
	 */
	long addLogModule(LogModule logModule);

	/**
	 * @function 删除日志模块记录
	 * @param condition
	 *            删除条件
	 * @return 成功删除记录数
	 */
	int deleteLogModule(LogModule condition);

	/**
	 * @function 删除日志模块记录
	 * @param logModuleIds
	 *            日志模块ID列表
	 * @return 成功删除记录数
	 */
	int deleteLogModules(long[] logModuleIds);

	/**
	 * @function 查询日志模块记录
	 * @param condition
	 *            查询条件
	 * @return 日志模块列表
	 */
	List<LogModule> queryLogModule(LogModule condition);
	
	/**
	 * @function 获取系统内的管理模块，即顶级模块
	 * @return 管理模块列表
	 */
	List<LogModule> getRootLogModules();
	
	/**
	 * @function 获取某一模块下的子模块
	 * @param parentId 父模块ID
	 * @return 子模块列表
	 */
	List<LogModule> getChildLogModules(long parentId);
	
	/**
	 * @function 更新日志模块记录
	 * @param logModule
	 *            日志模块实体对象
	 * @return 是否更新成功
	 */
	boolean updateLogModule(LogModule logModule);
}
