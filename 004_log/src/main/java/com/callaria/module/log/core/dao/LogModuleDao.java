package com.callaria.module.log.core.dao;

import com.callaria.module.log.LogModule;

import java.util.List;

/**
 * 日志模块Dao接口
 *
 */
public interface LogModuleDao {
	/**
	 * 添加一个日志模块
	 * 
	 * @param logModule 日志模块
	 * @return 如果添加成功，则返回日志模块Id；否则返回0
	 */
	long addLogModule(LogModule logModule);
	
	/**
	 * 根据条件删除符合条件的日志模块
	 * 
	 * @param condition 删除条件
	 * @return 本次删除所影响的模块数量:
	 * 				<ol>
	 * 					<li>如果操作失败，则返回-1</li>
	 * 					<li>否则返回影响模块数量</li>
	 * 				</ol>
	 */
	int deleteLogModule(LogModule condition);
	
	/**
	 * 根据所给模块Id集合删除所有指定的日志模块
	 * 
	 * @param ids 日志模块Id集合
	 * @return 本次删除所影响的模块数量:
	 * 				<ol>
	 * 					<li>如果操作失败，则返回-1</li>
	 * 					<li>否则返回影响模块数量</li>
	 * 				</ol>
	 */
	int deleteLogModules(long[] ids);
	
	/**
	 * 根据Id加载日志模块，如果没有符合的日志模块，则
	 * 返回null
	 * 
	 * @param id 模块Id
	 * @return 日志模块，如果没有符合查询条件的日志模块，返回null
	 */
	LogModule loadLogModule(long id);
	
	/**
	 * 根据模块编码加载模块
	 * 
	 * @param code 日志模块编码
	 * @return 日志模块，如果没有符合查询条件的日志模块，返回null
	 */
	LogModule loadLogModule(String code);
	
	/**
	 * 根据所给条件查询日志模块
	 * 
	 * @param condition 查询条件
	 * @return 符合查询条件的日志模块列表
	 */
	List<LogModule> queryLogModule(LogModule condition);
	
	/**
	 * 更新一个日志模块
	 * 
	 * @param logModule 被更新的日志模块
	 * @return 如果更新成功，则返回true；否则返回false
	 */
	boolean updateLogModule(LogModule logModule);
	
}
