/*
 * Serializable audit log record: id, operator, operation time, type, level, module, message text
 * and domain id, each with a plain getter and setter. Type, level and module are held as objects
 * rather than codes, so serializing a Log also serializes them, and toString includes their own
 * string forms.
 */
package com.callaria.module.log;

import java.io.Serializable;
import java.util.Date;

/**
 * 审计日志
 * 
 */
public class Log implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive long, so a record whose id was never set reads 0 rather than null.
	 */
	private long id;

	/**
	 * 操作员
	 */
	private String operator;

	/**
	 * 操作时间
	 */
	private Date operationTime;

	private LogType type;

	private LogLevel level;

	/**
	 * 日志所属的操作功能（模块）
	 */
	private LogModule module;

	private String message;

	private String domainId;

	public long getId() {
		return this.id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public String getOperator() {
		return this.operator;
	}

	public void setOperator(final String operator) {
		this.operator = operator;
	}

	/**
	 * Returns the stored Date reference, so changing it changes this record.
	 */
	public Date getOperationTime() {
		return this.operationTime;
	}

	public void setOperationTime(final Date operationTime) {
		this.operationTime = operationTime;
	}

	public LogType getType() {
		return this.type;
	}

	public void setType(final LogType type) {
		this.type = type;
	}

	public LogLevel getLevel() {
		return this.level;
	}

	public void setLevel(final LogLevel level) {
		this.level = level;
	}

	public LogModule getModule() {
		return this.module;
	}

	public void setModule(final LogModule module) {
		this.module = module;
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public String getDomainId() {
		return this.domainId;
	}

	public void setDomainId(final String domainId) {
		this.domainId = domainId;
	}

	/**
	 * Nested objects print in their own form, e.g. a LOGIN type appears as type=登录[0] and a null
	 * module as module=null.
	 */
	@Override
	public String toString() {
		return "Log[id=" + this.id + ", operator=" + this.operator + ", operationTime=" + this.operationTime + ", type=" + this.type
				+ ", level=" + this.level + ", module=" + this.module + ", message=" + this.message + ", domainId=" + this.domainId + "]";
	}
}
