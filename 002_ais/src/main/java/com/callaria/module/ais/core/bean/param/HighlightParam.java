/*
 * Highlighting options: an on/off flag, the HTML tags wrapped around matches, and a per-instance
 * list of fields to highlight, with a static default list. A static ThreadLocal, created lazily by
 * setOnlyHighlight, carries a per-thread onlyHighlight value.
 */
package com.callaria.module.ais.core.bean.param;

import java.io.Serializable;
import java.util.List;

public class HighlightParam implements Serializable {

	private static final long serialVersionUID = -2463641009026067998L;

	/**
	 * Stays null until setOnlyHighlight is first called, so getOnlyHighlight can return null and
	 * callers must check for it.
	 */
	public static ThreadLocal<Boolean> onlyHighlight;

	// 默认：<font color="blue"><Strong>
	public static final String DEFAULT_PRE_TAG = "<font color=\"blue\"><Strong>";

	// 默认：</Strong></font>
	public static final String DEFAULT_POST_TAG = "</Strong></font>";

	/**
	 * Shared mutable instance with highlighting off and empty tags; setters on it affect every
	 * user.
	 */
	public static final HighlightParam NON_HIGHLIGHT_PARAM = new HighlightParam(false, "", "");

	public List<String> hightFieldlList;

	public static List<String> DefaultHightFieldlList;

	public HighlightParam() {
	}

	public HighlightParam(boolean highlight) {
		this.highlight = highlight;
	}

	/**
	 * Leaves hightFieldlList null.
	 */
	public HighlightParam(boolean highlight, String preTag, String postTag) {
		this(highlight);
		this.preTag = preTag;
		this.postTag = postTag;
	}

	/**
	 * This constructor does not chain; it assigns all four fields directly.
	 */
	public HighlightParam(List<String> hightFieldlList, boolean highlight, String preTag, String postTag) {
		this.hightFieldlList = hightFieldlList;
		this.highlight = highlight;
		this.preTag = preTag;
		this.postTag = postTag;
	}
	private boolean highlight = false;

	public boolean isHighlight() {
		return highlight;
	}

	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}

	private String preTag = DEFAULT_PRE_TAG;

	public String getPreTag() {
		return preTag;
	}

	public void setPreTag(String preTag) {
		this.preTag = preTag;
	}

	private String postTag = DEFAULT_POST_TAG;

	public String getPostTag() {
		return postTag;
	}

	public void setPostTag(String postTag) {
		this.postTag = postTag;
	}

	public List<String> getHightFieldlList() {
		return hightFieldlList;
	}

	public void setHightFieldlList(List<String> hightFieldlList) {
		this.hightFieldlList = hightFieldlList;
	}

	public static ThreadLocal<Boolean> getOnlyHighlight() {
		return onlyHighlight;
	}

	/**
	 * Synchronized so that two threads making a first call at the same time cannot each create a
	 * ThreadLocal and lose one of the values. A value stays with its thread until it is set again.
	 */
	public static synchronized void setOnlyHighlight(Boolean onlyHighlight) {
		// 各线程共用同一个ThreadLocal，只设置当前线程的值
		if (HighlightParam.onlyHighlight == null)
			HighlightParam.onlyHighlight = new ThreadLocal<>();
		HighlightParam.onlyHighlight.set(onlyHighlight);
	}

}
