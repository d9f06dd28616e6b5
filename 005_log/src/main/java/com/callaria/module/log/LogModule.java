/*
 * Serializable node of the log module hierarchy, linked upward by parentId and printed with its
 * name first.
 */
package com.callaria.module.log;

import java.io.Serializable;

/**
 * 日志模块（操作功能），parentId为0的是顶级模块
 * 
 */
public class LogModule implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;

	private String code;

	private String name;

	private long parentId;

	public LogModule() {
	}

	/**
	 * Id-only constructor: code and name stay null and parentId stays 0, so such an object also
	 * reads as top-level.
	 */
	public LogModule(final long id) {
		this.id = id;
	}

	public LogModule(final long id, final String code, final String name, final long parentId) {
		this.id = id;
		this.code = code;
		this.name = name;
		this.parentId = parentId;
	}

	public long getId() {
		return this.id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(final String code) {
		this.code = code;
	}

	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public long getParentId() {
		return this.parentId;
	}

	public void setParentId(final long parentId) {
		this.parentId = parentId;
	}

	@Override
	public String toString() {
		// A module built from an id only prints as null[id=5, code=null, parentId=0].
		return this.name + "[id=" + this.id + ", code=" + this.code + ", parentId=" + this.parentId + "]";
	}
}
