package com.callaria.module.log.core.dao;

import com.callaria.module.log.Log;
import com.callaria.module.log.QueryCondition;
import com.callaria.module.log.QueryResult;

/**
 * 日志消息Dao接口
 *
 */
public interface LogMessageDao {
    /**
     * 添加一条日志消息
     *
     * @param log 日志消息
     * @return 如果添加成功，则返回日志消息Id；否则返回0
     */
    long addLog(Log log);

    /**
     * 根据条件删除日志消息记录
     *
     * @param logCondition 查询条件
     * @return 本次删除所影响的日志数量:
     * <ol>
     * <li>如果操作失败，则返回-1</li>
     * <li>否则返回影响日志数量</li>
     * </ol>
     */
    int deleteLog(Log logCondition);

    /**
     * 根据所给日志消息Id集合删除日志消息记录
     *
     * @param ids 日志消息Id集合
     * @return 本次删除所影响的日志数量:
     * <ol>
     * <li>如果操作失败，则返回-1</li>
     * <li>否则返回影响日志数量</li>
     * </ol>
     */
    int deleteLogs(long[] ids);

    /**
     * 根据所给条件查询日志消息记录，其中：
     * <ol>
     * <li>{@link com.callaria.module.log.Log#getModuleId()} 为空，
     * 则根据 {@link com.callaria.module.log.Log#getModuleName()} 检索 {@link LogModuleDao}；</li>
     * <li>{@link com.callaria.module.log.Log#getModuleId()} 不为空，
     * 则查询条件的 {@link com.callaria.module.log.Log#getModuleName()} 置为空。</li>
     * <li>存储器实现过程中，对于 {@link com.callaria.module.log.Log#getLogTime()} 的查询条件为：
     * <code>logTime <= condition.logTime</code>(条件日志日期之前的日志数据)。</li>
     * </ol>
     *
     * @param condition 查询条件
     * @return 符合查询条件的日志集合：
     * <ol>
     * <li>如果查询失败，则返回无 {@link QueryResult#getRows()} 的QueryResult，
     * 而不是返回null。</li>
     * <li>否则返回日志集合。</li>
     * </ol>
     */
    QueryResult<Log> queryLog(QueryCondition<Log> condition);

    /**
     * 更新一条日志消息
     *
     * @param log 被更新的日志消息
     * @return 如果更新成功，则返回true；否则返回false
     */
    boolean updateLog(Log log);
}
