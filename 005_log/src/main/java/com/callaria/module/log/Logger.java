/*
 * Thin wrapper that forwards each call to an slf4j logger; the constructor is package-private, so
 * instances outside this package come from LoggerFactory.
 */
package com.callaria.module.log;

/**
 * 日志模块内部使用的Logger，交给slf4j输出；参数数组对应消息中的“{}”占位符
 * 
 */
public class Logger {

	private final org.slf4j.Logger logger;

	Logger(final org.slf4j.Logger logger) {
		this.logger = logger;
	}

	public boolean isDebugEnabled() {
		return this.logger.isDebugEnabled();
	}

	public void debug(final String message) {
		this.logger.debug(message);
	}

	/**
	 * The array fills the {} placeholders in order; e.g. message id {} with args {5} logs id 5.
	 */
	public void debug(final String message, final Object[] args) {
		this.logger.debug(message, args);
	}

	public void debug(final String message, final Throwable t) {
		this.logger.debug(message, t);
	}

	public void info(final String message) {
		this.logger.info(message);
	}

	public void info(final String message, final Object[] args) {
		this.logger.info(message, args);
	}

	/**
	 * Warnings take only a message with placeholder arguments; a Throwable can be attached only at
	 * debug and error level.
	 */
	public void warn(final String message, final Object[] args) {
		this.logger.warn(message, args);
	}

	public void error(final String message) {
		this.logger.error(message);
	}

	public void error(final String message, final Throwable t) {
		this.logger.error(message, t);
	}
}
