/*
 * Each getLogger call creates a new wrapper around the slf4j logger for the given class.
 */
package com.callaria.module.log;

/**
 * 日志模块内部使用的Logger工厂，交给slf4j实现
 * 
 */
public final class LoggerFactory {

	private LoggerFactory() {
	}

	public static Logger getLogger(final Class<?> clazz) {
		return new Logger(org.slf4j.LoggerFactory.getLogger(clazz));
	}
}
