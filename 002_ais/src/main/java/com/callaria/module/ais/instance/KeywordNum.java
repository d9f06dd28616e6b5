/*
 * Serializable pair of a hot keyword and how many times it occurred, counted as a long.
 */
package com.callaria.module.ais.instance;

import java.io.Serializable;

/**
 * 热点关键词及其次数
 *
 */
public class KeywordNum implements Serializable {

	private static final long serialVersionUID = 1L;

	private String keyword;

	private long num;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public long getNum() {
		return num;
	}

	public void setNum(long num) {
		this.num = num;
	}
}
