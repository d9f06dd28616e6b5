/*
 * Reads the whole stream into memory, decodes it as fromCharset and re-encodes the text as
 * toCharset into a new in-memory stream.
 */
package com.callaria.module.ais.common.util;

import com.callaria.module.ais.core.util.InputStreamUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EncodingConverter {

	/**
	 * 把流的内容从一种编码转为另一种编码
	 */
	public static InputStream converter(InputStream in, String fromCharset, String toCharset) throws IOException {
		byte[] bytes = InputStreamUtils.InputStreamTOByte(in);
		// An unknown charset name throws UnsupportedEncodingException, and characters that
		// toCharset cannot encode become its replacement bytes.
		return new ByteArrayInputStream(new String(bytes, fromCharset).getBytes(toCharset));
	}
}
