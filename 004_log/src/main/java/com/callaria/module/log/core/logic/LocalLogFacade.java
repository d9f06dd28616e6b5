/*
 * Serves as the local entry point for logging and hands each call to a logic object. Log writes
 * and queries go to a LogLogic, which defaults to the shared PooledLogLogic, and module queries go
 * to a LogModuleLogic, which defaults to a new LogModuleLogicImpl. Both are created lazily on
 * first use and can be replaced through the setters. The constructor also passes its LogLogic to
 * the JMSLogReceiver singleton and starts it, so logs received that way take the same path.
 */
package com.callaria.module.log.core.logic;

import com.callaria.module.log.Log;
import com.callaria.module.log.LogFacade;
import com.callaria.module.log.LogModule;
import com.callaria.module.log.Logger;
import com.callaria.module.log.LoggerFactory;
import com.callaria.module.log.QueryCondition;
import com.callaria.module.log.QueryResult;
import com.callaria.module.log.core.logic.impl.JMSLogReceiver;
import com.callaria.module.log.core.logic.impl.LogModuleLogicImpl;
import com.callaria.module.log.core.logic.impl.PooledLogLogic;

import java.util.List;

public class LocalLogFacade implements LogFacade {
	private static final Logger logger = LoggerFactory.getLogger(LocalLogFacade.class);

	private LogLogic logLogic;

	private LogModuleLogic logModuleLogic;

	public LocalLogFacade() {
		logger.debug("采用基于本地实现的LogFacade。");
		// 从JMS接收的日志交给本地的日志逻辑（未开启JMS接收时startReceive不做任何事）
		JMSLogReceiver.getInstance().setLogLogic(getLogLogic());
		JMSLogReceiver.getInstance().startReceive();
	}

	@Override
	public void addLog(Log log) {
		LogLogic logLogic = getLogLogic();
		logLogic.addLog(log);
	}

	@Override
	public QueryResult<Log> queryLog(QueryCondition<Log> condition) {
		LogLogic logLogic = getLogLogic();
		return logLogic.queryLog(condition);
	}

	/**
	 * Replacing the logic after construction does not change the instance already given to the JMS
	 * receiver.
	 */
	public void setLogLogic(LogLogic logLogic) {
		this.logLogic = logLogic;
	}

	public LogLogic getLogLogic() {
		if (logLogic == null) 
			//采用缓冲池队列的实现。
			logLogic = PooledLogLogic.getInstance();
		return logLogic;
	}

	@Override
	public List<LogModule> queryLogModule(LogModule condition) {
		LogModuleLogic logModuleLogic = getLogModuleLogic();
		return logModuleLogic.queryLogModule(condition);
	}

	public LogModuleLogic getLogModuleLogic() {
		if (logModuleLogic == null)
			logModuleLogic = new LogModuleLogicImpl();
		return logModuleLogic;
	}

	public void setLogModuleLogic(LogModuleLogic logModuleLogic) {
		this.logModuleLogic = logModuleLogic;
	}

}
