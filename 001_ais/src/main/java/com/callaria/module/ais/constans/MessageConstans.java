/*
 * Loads the reindex progress and completion message patterns once, at class initialisation, from
 * ais-message.properties under ConfigUtil.CONFIG_PATH.
 */
package com.callaria.module.ais.constans;

import com.callaria.module.ais.core.util.ConfigUtil;
import com.callaria.module.ais.core.util.PropertiesUtil;

import java.io.IOException;
import java.util.Properties;

/**
 *  一些预定义的特殊消息格式，当前仅有reindex进度提示信息
 *  
 */
public class MessageConstans {
	private static final String MESSAGE_FILE = ConfigUtil.CONFIG_PATH+"ais-message.properties";

	public static final String REINDEX_PROGRESS;
	public static final String REINDEX_FINISHED;
	static{
		Properties props;
		try {
			props = PropertiesUtil.loadProperties(MESSAGE_FILE);
		} catch (IOException e) {
			// A missing file fails class initialisation, so the constants can never be read
			// afterwards.
			throw new RuntimeException("请放置"+MESSAGE_FILE,e);
		}
		// An absent key leaves its constant null; AisIndexServiceProxy uses both values as
		// MessageFormat patterns.
		REINDEX_PROGRESS= props.getProperty("ais.index_progress");
		REINDEX_FINISHED= props.getProperty("ais.index_finished");		
	}
	
}
