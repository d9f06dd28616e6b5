/*
 * Digest settings: an on/off flag, a total length, a number of fragments and the separator placed
 * between them, each defaulting to the constants. NON_DIGEST_PARAM is a shared instance with
 * digest off and an unbounded length.
 */
package com.callaria.module.ais.core.bean.param;

public class DigestParam {

	// 默认：100
	public static final int DEFAULT_LENGTH = 100;

	// 默认：1
	public static final int DEFAULT_FRAGMENTS = 1;

	// 默认："..."
	public static final String DEFAULT_SEPARATOR = "...";


	/**
	 * This single mutable instance is shared, so calling its setters changes it for every holder.
	 */
	public static final DigestParam NON_DIGEST_PARAM = new DigestParam(false, Integer.MAX_VALUE, DEFAULT_FRAGMENTS, "");

	public DigestParam() {
	}

	public DigestParam(boolean digest) {
		this.digest = digest;
	}

	public DigestParam(boolean digest, int length, int fragments, String separator) {
		this(digest);
		this.length = length;
		this.fragments = fragments;
		this.separator = separator;
	}

	private boolean digest = false;

	public boolean isDigest() {
		return digest;
	}

	public void setDigest(boolean digest) {
		this.digest = digest;
	}

	private int length = DEFAULT_LENGTH;

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	private int fragments = DEFAULT_FRAGMENTS;

	public int getFragments() {
		return fragments;
	}

	public void setFragments(int fragments) {
		this.fragments = fragments;
	}

	private String separator = DEFAULT_SEPARATOR;

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	/**
	 * Description : 获取摘要分段的长度
	 */
	public int getFragmentSize() {
		// Integer division: a length of 100 with 3 fragments gives 33. A fragments value of 0
		// throws ArithmeticException.
		return length/fragments;
	}
}
