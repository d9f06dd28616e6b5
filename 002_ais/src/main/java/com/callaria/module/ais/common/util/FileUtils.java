/*
 * Finds the newest modification time among a directory and its direct entries, without descending
 * into subdirectories.
 */
package com.callaria.module.ais.common.util;

import java.io.File;

public class FileUtils {

	/**
	 * 目录及其中文件的最新修改时间，目录不存在时为0
	 */
	public static long getDirLastModified(String dir) {
		File folder = new File(dir);
		long lastModified = folder.lastModified();
		// listFiles returns null for a missing path or a plain file, so then only the folder's own
		// time counts.
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				lastModified = Math.max(lastModified, file.lastModified());
			}
		}
		return lastModified;
	}
}
