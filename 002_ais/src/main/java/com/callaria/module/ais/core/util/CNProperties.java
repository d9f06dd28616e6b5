/*
 * Properties subclass that can decode a stream with a named charset instead of the ISO-8859-1 that
 * load(InputStream) uses.
 */
package com.callaria.module.ais.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 可按指定编码(如UTF-8)读取含中文的属性文件
 */
public class CNProperties extends Properties {
	private static final long serialVersionUID = 1L;

	/**
	 * An unknown charset name throws UnsupportedEncodingException before any key is read.
	 */
	public synchronized void load(InputStream in, String charset) throws IOException {
		load(new InputStreamReader(in, charset));
	}
}
