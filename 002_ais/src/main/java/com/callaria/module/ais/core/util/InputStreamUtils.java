/*
 * Converts between streams, byte arrays and strings. It reads a stream to its end into a byte
 * array, or wraps a string's bytes, in the encoding from Constants, as a stream.
 */
package com.callaria.module.ais.core.util;

import com.callaria.module.ais.common.constants.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamUtils {

	/**
	 * 读出流的全部内容
	 */
	public static byte[] InputStreamTOByte(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads in 4096-byte chunks; only count bytes are written because a read may fill less
		// than the buffer.
		byte[] buffer = new byte[4096];
		int count;
		try {
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			// Closed in finally whether reading ends or fails, so the caller must not use the
			// stream again.
			in.close();
		}
		return out.toByteArray();
	}

	public static byte[] inputToByte(InputStream in) throws IOException {
		return InputStreamTOByte(in);
	}

	public static InputStream StringTOInputStream(String in) throws Exception {
		return new ByteArrayInputStream(in.getBytes(Constants.ENCODING));
	}
}
