/*
 * Audit log types, each holding a stored int value and a display label; the values run 0 to 5 and
 * OTHER jumps to 9.
 */
package com.callaria.module.log;

/**
 * 日志类型
 * 
 */
public enum LogType {
	LOGIN(0, "登录"), 
	LOGOUT(1, "退出"), 
	ADD(2, "新增"), 
	UPDATE(3, "修改"), 
	DELETE(4, "删除"), 
	QUERY(5, "查询"), 
	OTHER(9, "其他");

	private int value;
	private String label;

	/**
	 * Linear scan over values(); an int with no constant, e.g. 6, throws IllegalArgumentException
	 * instead of returning null.
	 */
	public static LogType parseFromValue(final int value) {
		for (LogType type : LogType.values()) {
			if (type.getValue() == value) {
				return type;
			}
		}
		throw new IllegalArgumentException("未定义的日志类型：" + value);
	}

	LogType(final int value, final String label) {
		this.value = value;
		this.label = label;
	}

	public int getValue() {
		return this.value;
	}

	public String getLabel() {
		return this.label;
	}

	@Override
	public String toString() {
		return this.label + "[" + this.value + "]";
	}
}
