/*
 * Lazily creates one shared LogFacade on first request, using double-checked locking on the class
 * with a volatile field so other threads see the finished instance. The implementation class is
 * looked up by name at run time. The instance comes from its public static getInstance method, or
 * from its no-argument constructor if that method is absent or its call throws.
 */
package com.callaria.module.log;

import java.lang.reflect.Method;

public final class LogFacadeManager {

	private volatile static LogFacade logFacade;

	public static LogFacade getLogFacade() {
		if (isLogFacadeExists())
			return logFacade;
		synchronized (LogFacadeManager.class) {
			if (!isLogFacadeExists()) {
				createLogFacade();
			}
		}
		return logFacade;
	}

	public static boolean isLogFacadeExists() {
		return logFacade != null;
	}

	protected static void createLogFacade() {
		Class<?> logFacadeClass = null;
		// 优先使用本地实现，不存在时再使用JMS远程实现
		try {
			// If neither class can be found, the thrown exception carries the failure from this
			// first lookup.
			logFacadeClass = Class.forName("com.callaria.module.log.core.logic.LocalLogFacade");
		} catch (ClassNotFoundException e1) {
			try {
				logFacadeClass = Class.forName("com.callaria.module.log.remote.jms.JMSLogFacade");
			} catch (ClassNotFoundException e2) {
				throw new RuntimeException("获取审计日志对外接口失败！请确认在classpath中，除了log-api.jar外，还存在审计日志模块的实现jar：log-core.jar或者log-remote-jms.jar。", e1);
			}
		}

		createInstance(logFacadeClass);
	}

	protected static void createInstance(Class<?> logFacadeClass) {
		// 优先通过静态getInstance方法获取实例，失败时再调用默认构造函数
		Method method = null;
		try {
			method = logFacadeClass.getMethod("getInstance");
		} catch (Exception e) {
		}
		if (method != null) {
			try {
				logFacade = (LogFacade) method.invoke(null);
				return;
			} catch (Exception e) {
			}
		}
		try {
			logFacade = (LogFacade) logFacadeClass.newInstance();
			return;
		} catch (Exception e) {
			throw new RuntimeException("实例化审计日志对外接口失败！", e);
		}
	}

}
