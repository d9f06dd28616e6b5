/*
 * Wraps another LogModuleDao and keeps every module in memory keyed by id, plus a second map from
 * module code to id, so lookups by code reach the same objects. The constructor fills both maps at
 * once with a query using an empty LogModule condition. Adds and updates patch the maps in place,
 * while any delete that reports affected rows clears and reloads everything. Loads check the maps
 * first and fall back to the wrapped DAO on a miss, without storing what it returns; list queries
 * always go straight through.
 */
package com.callaria.module.log.core.dao;

import com.callaria.module.log.LogModule;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存功能装饰器。
 * 使得 {@link #logModuleDao} 支持缓存功能。
 *
 */
public class CachedLogModuleDao implements LogModuleDao {
    /**
     * 缓存所使用的LogModuleDao。
     */
    private LogModuleDao logModuleDao;

    /**
     * LogModule领域对象缓存Map。
     */
    private Map<Long, LogModule> cache = new ConcurrentHashMap<Long, LogModule>(64);

    /**
     * 模块Code与模块Id的对应关系Map。
     */
    private Map<String, Long> codeIdMapping = new ConcurrentHashMap<String, Long>(64);

    /**
     * 根据所给LogModuleDao创建一个缓存装饰器。
     *
     * @param logModuleDao 被缓存功能装饰的LogModuleDao
     */
    public CachedLogModuleDao(LogModuleDao logModuleDao) {
        super();
        if (logModuleDao == null) {
            throw new IllegalArgumentException("logModuleDao 不能为null");
        }
        this.logModuleDao = logModuleDao;
        // 重建缓存
        rebuildCache();
    }

    public long addLogModule(LogModule logModule) {
        long moduleId = logModuleDao.addLogModule(logModule);

        // A return of 0 means the wrapped DAO did not insert, so nothing is cached. Otherwise the
        // caller's own object gets the new id and is stored, so later changes to it show through
        // the cache. For example, an insert returning 17 for code A gives cache 17 to the module
        // and mapping A to 17.
        if (moduleId != 0) {
            // 入缓存
            logModule.setId(moduleId);
            cache.put(moduleId, logModule);
            codeIdMapping.put(logModule.getCode(), moduleId);
        }

        return moduleId;
    }

    public int deleteLogModule(LogModule condition) {
        int count = logModuleDao.deleteLogModule(condition);
        // Reloading everything after a delete avoids working out which ids a condition matched. A
        // count of 0 or -1 leaves the cache untouched.
        if (count > 0) {
            // 重建缓存
            rebuildCache();
        }
        return count;
    }

    public int deleteLogModules(long[] logModuleIds) {
        int count = logModuleDao.deleteLogModules(logModuleIds);
        if (count > 0) {
            // 重建缓存
            rebuildCache();
        }
        return count;
    }

    public LogModule loadLogModule(long logModuleId) {
        // 从缓存查询
        LogModule module = cache.get(logModuleId);
        if (module != null) {
            return module;
        }else{
            // A miss is not cached, so a module absent from the maps is read from storage on every
            // call.
            return logModuleDao.loadLogModule(logModuleId);
        }
    }

    public LogModule loadLogModule(String logModuleCode) {
        LogModule module = null;
        // 从缓存查询
        if (logModuleCode != null && codeIdMapping.containsKey(logModuleCode)) {
            // If the code maps to an id with no cache entry, module stays null and the call falls
            // through to the wrapped DAO.
            module = cache.get(codeIdMapping.get(logModuleCode));
        }
        return module == null ? logModuleDao.loadLogModule(logModuleCode) : module;
    }

    public List<LogModule> queryLogModule(LogModule condition) {
        // 缓存查询不适用于模块查询，只用于加载一个单独的模块
        return logModuleDao.queryLogModule(condition);
    }

    public boolean updateLogModule(LogModule logModule) {
        boolean result = logModuleDao.updateLogModule(logModule);

        if (result) {
            // 更新缓存，先去掉旧编码的映射
            codeIdMapping.values().remove(logModule.getId());
            cache.put(logModule.getId(), logModule);
            codeIdMapping.put(logModule.getCode(), logModule.getId());
        }

        return result;
    }

    /**
     * 重建缓存。
     */
    private void rebuildCache() {
        // Both maps are cleared before the query, so if the query throws, the cache is left empty
        // and every load goes to the wrapped DAO.
        cache.clear();
        codeIdMapping.clear();

        // 新的模块集合
        List<LogModule> modules = logModuleDao.queryLogModule(new LogModule());

        // 无模块时无需重建
        if (modules == null || modules.isEmpty()) {
            return;
        }

        // 检索重建
        for (LogModule module : modules) {
            // LogModule缓存
            cache.put(module.getId(), module);
            // 映射关系缓存
            codeIdMapping.put(module.getCode(), module.getId());
        }
    }

    /**
     * 设置被缓存所使用的{@link LogModuleDao}
     *
     * @param logModuleDao 被缓存所使用的{@link LogModuleDao}
     */
    public void setLogModuleDao(LogModuleDao logModuleDao) {
        this.logModuleDao = logModuleDao;
    }

    /**
     * The given map replaces the id cache as it is, but the code map is left unchanged. Codes may
     * then point to ids the new map lacks, and loadLogModule(String) sends those lookups to the
     * wrapped DAO.
     */
    public void setCache(Map<Long, LogModule> cache) {
        this.cache = cache;
    }
}
