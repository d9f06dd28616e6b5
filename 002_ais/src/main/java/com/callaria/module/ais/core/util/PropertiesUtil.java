/*
 * Loads a properties file from a filesystem path, decoding it with Constants.ENCODING through
 * CNProperties.
 */
package com.callaria.module.ais.core.util;

import com.callaria.module.ais.common.constants.Constants;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {

	/**
	 * 按UTF-8读取属性文件
	 */
	public static Properties loadProperties(String path) throws IOException {
		CNProperties props = new CNProperties();
		// try-with-resources closes the file even when parsing fails; a missing file throws
		// FileNotFoundException.
		try (InputStream in = new FileInputStream(path)) {
			props.load(in, Constants.ENCODING);
		}
		return props;
	}
}
