/*
 * Lists log levels from FATAL (0) to TRACE (5), each with a numeric value and a display label.
 */
package com.callaria.module.log;

/**
 * 日志级别
 * 
 */
public enum LogLevel {
	FATAL(0, "致命"), 
	ERROR(1, "错误"), 
	WARN(2, "警告"), 
	INFO(3, "通知"), 
	DEBUG(4, "调试"), 
	TRACE(5, "跟踪");

	private int value;
	private String label;

	/**
	 * Linear search over all levels; e.g. 3 yields INFO, while 6 throws IllegalArgumentException.
	 */
	public static LogLevel parseFromValue(final int value) {
		for (LogLevel level : LogLevel.values()) {
			if (level.getValue() == value) {
				return level;
			}
		}
		throw new IllegalArgumentException("未定义的日志级别：" + value);
	}

	LogLevel(final int value, final String label) {
		this.value = value;
		this.label = label;
	}

	public int getValue() {
		return this.value;
	}

	public String getLabel() {
		return this.label;
	}

	/**
	 * Renders the label followed by the value in brackets, e.g. WARN gives 警告[2].
	 */
	@Override
	public String toString() {
		return this.label + "[" + this.value + "]";
	}
}
