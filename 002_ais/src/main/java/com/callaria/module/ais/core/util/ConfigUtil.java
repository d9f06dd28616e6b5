/*
 * Keeps the search module's configuration in static state: the bean mappings from ais-beans.xml
 * under CONFIG_PATH, and tuning values from a server or client sysconfig properties file.
 * initialize must run first. It builds the default unhighlighted-field list, picks CONFIG_PATH,
 * loads both files, records the directory's modification time, builds the className cache and
 * marks the class initialized. Every public static lookup calls checkValid first. checkValid
 * throws before initialization and reloads everything when the directory time changes. Lookups
 * then read either the aisConfig lists or the cache built by load.
 */
package com.callaria.module.ais.core.util;

import com.callaria.module.ais.common.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConfigUtil {
	private static Log logger = LogFactory.getLog(ConfigUtil.class);
	/**
	 * 默认高亮片段数目
	 */
	public static final int DEFULT_HIGHLIGHTSNIPPETS = 5;
	/**
	 * Maps className to BeanConfig. load replaces it as a whole map, and the field is volatile, so
	 * readers see either the old map or the complete new one.
	 */
	private static volatile Map<String, BeanConfig> cache;

	/** 高亮摘要,这些字段不高亮 */
	public static List<String> UNLIGHT_FIELD;

	/**
	 * Properties from the last loadSysConfig call; the object stays empty when neither properties
	 * file exists.
	 */
	private static Properties sysConfig;

	/** 高亮摘要显示内容条数 */
	public static int HIGHLIGHT_SNIPPETS = DEFULT_HIGHLIGHTSNIPPETS;
	/** 每条摘要显示字符数目 */
	public static int HIGHLIGHT_FRAGSIZE = 50;
	/** 摘要最大字符数 */
	public static int RETURN_MAX_TEXT = 200;
	/** 可返回最大record数 */
	public static int MAX_ROWS = 400;
	/** 高亮摘要内容分隔符 */
	public static String HIGHLIGHT_SEPARATOR = ".....";
	/** 程序最大线程数 */
	public static int THREAD_NUM_MAX = 20;
	/** 每次提交个数 */
	public static int UPLOAD_NUM = 10;
	/** 重试次数 */
	public static int RETRY_TIMES = -1;
	/** 索引提交数目 */
	public static int INDEX_NUM = 100;
	/** 线程数 */
	public static int THREAD_NUM = 2;
	/** 高亮字符前缀 */
	public static String HIGHLIGHT_PRE_TAG = "";
	/** 高亮字符后缀 */
	public static String HIGHLIGHT_POST_TAG = "";
	/**
	 * File names are appended directly to this prefix, so it needs a trailing separator, as the
	 * "conf/" default has.
	 */
	public static String CONFIG_PATH = "";
	/** app name(context name) */
	public static String APP_NAME = "http://127.0.0.1:8080/ais-server/";
	private static String BEAN_CONFIG_FILE = "ais-beans.xml";
	private static String CLIENT_SYSTEM_CONFIG_FILE = "ais-client-sysconfig.properties";
	private static String SERVER_SYSTEM_CONFIG_FILE = "ais-server-sysconfig.properties";
	private static AisConfig aisConfig;
	/**
	 * Directory time at the last load; checkValid compares the current time against it.
	 */
	private static long lastModified;
	/**
	 * Comes from the rmiPath property or is derived by getRmiPath; reload clears it before reading
	 * the properties again.
	 */
	private static String rmiPath;
	private static String serverPath;

	private static boolean isInitialized;

	/**
	 * Synchronized so that one change triggers one reload. The first caller reloads and then
	 * updates lastModified, and later callers see equal times. If reload throws, lastModified
	 * keeps the old time and the next call tries again.
	 */
	public static synchronized void checkValid() {
		if (!isInitialized) {
			logger.error("未初始化,无法进行配置文件更新！");
			throw new RuntimeException("未初始化,无法进行配置文件更新！");
		}

		long newLastModified = FileUtils.getDirLastModified(CONFIG_PATH);
		if (lastModified != newLastModified) {
			reload();
			lastModified = newLastModified;
		}
	}

	/**
	 * Rebuilds UNLIGHT_FIELD from the defaults on every call. Only the server side writes the
	 * default path back to the ais.server.config system property.
	 */
	public static void initialize(boolean isServer) {
		ConfigUtil.UNLIGHT_FIELD = new ArrayList<String>();
		ConfigUtil.UNLIGHT_FIELD.add("classId");
		ConfigUtil.UNLIGHT_FIELD.add("doc_type");
		ConfigUtil.UNLIGHT_FIELD.add("_ais-id_");
		ConfigUtil.UNLIGHT_FIELD.add("indexTime");
		ConfigUtil.UNLIGHT_FIELD.add("permScope");
		ConfigUtil.UNLIGHT_FIELD.add("mimeType");
		ConfigUtil.UNLIGHT_FIELD.add("moduleId");
		ConfigUtil.UNLIGHT_FIELD.add("objectId");
		ConfigUtil.UNLIGHT_FIELD.add("_ais-title_");
		ConfigUtil.UNLIGHT_FIELD.add("type");
		if (isServer) {

			if (System.getProperty("ais.server.config") != null) {
				CONFIG_PATH = System.getProperty("ais.server.config");
			} else {
				CONFIG_PATH = "conf/";
				System.setProperty("ais.server.config", CONFIG_PATH);
			}

		} else {
			if (System.getProperty("ais.client.config") != null) {
				CONFIG_PATH = System.getProperty("ais.client.config");
			} else {
				CONFIG_PATH = "conf/";
			}

		}

		// loadSysConfig must follow the UNLIGHT_FIELD setup because it edits that list, and load
		// needs the aisConfig read by loadConfig.
		loadConfig();
		loadSysConfig();
		lastModified = FileUtils.getDirLastModified(CONFIG_PATH);
		logger.debug("CONFIG_PATH:" + CONFIG_PATH);
		load();
		isInitialized = true;
	}

	/**
	 * Values whose properties were removed since the last load keep their old settings, because
	 * loadSysConfig only overwrites keys that are present.
	 */
	public static void reload() {
		loadConfig();
		// 服务地址和RMI地址按新的配置重新得出
		serverPath = null;
		rmiPath = null;
		loadSysConfig();
		load();
	}

	/**
	 * 判断classname对应的实体bean是否在ais-beans.xml中配置，即是否存在mapping
	 */
	public static boolean isMappedBean(String className) {
		if (getBeanConfigByClassName(className) == null) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * 根据类名获取对应的实体bean的BeanConfig
	 */
	public static BeanConfig getBeanConfigByClassName(String className) {
		// Exact className lookup in the cache; the checkValid call first brings the cache up to
		// date.
		checkValid();
		return cache.get(className);
	}

	private static void load() {
		// 填好后再替换缓存，避免其他线程读到未填完的缓存
		Map<String, BeanConfig> beans = new HashMap<String, BeanConfig>();
		// For each bean, this loop sets fatherClassName and the father link from fatherId, copies
		// classId into the in and out configs, and appends the bean to its father's child list. If
		// two beans share a className, the later one stays in the cache.
		for (BeanConfig beanConfig : aisConfig.getBeanConfigs()) {
			beanConfig.setFatherClassName(aisConfig
					.getClassName(beanConfig.getFatherId()));

			beanConfig.getInBeanConfig().setClassId(beanConfig.getClassId());
			beanConfig.getOutBeanConfig().setClassId(beanConfig.getClassId());
			BeanConfig fatherBeanConfig = aisConfig.getBeanConfig(beanConfig
					.getFatherId());
			if (fatherBeanConfig != null) {
				beanConfig.setFatherBeanConfig(fatherBeanConfig);
				fatherBeanConfig.getChildBeanConfigs().add(beanConfig);
			}

			beans.put(beanConfig.getClassName(), beanConfig);
		}
		cache = beans;
	}

	private static void loadConfig() {
		// On failure the exception is wrapped in a RuntimeException and aisConfig keeps its
		// previous value, because the assignment never happens.
		try {
			aisConfig = (AisConfig) XMLUtil.fromXML(CONFIG_PATH + BEAN_CONFIG_FILE,
					AisConfig.class);
		} catch (Exception e) {
			logger.error("无法配置索引模块!请检查配置文件!", e);
			throw new RuntimeException("无法配置索引模块!请检查配置文件!", e);
		}
	}

	private static void loadSysConfig() {
		sysConfig = new Properties();
		// The server file wins, and the client file is read only when the server file is missing.
		// With neither file, every tuning value keeps its current setting.
		File sysFile = new File(CONFIG_PATH + SERVER_SYSTEM_CONFIG_FILE);

		if (!sysFile.exists()) {
			sysFile = new File(CONFIG_PATH + CLIENT_SYSTEM_CONFIG_FILE);
		}
		if (!sysFile.exists()) {
			return;
		}

		try (FileInputStream in = new FileInputStream(sysFile)) {
			sysConfig.load(in);
		} catch (IOException e) {
			logger.error("无法配置索引模块!请检查配置文件sysconfig.properties!", e);
			throw new RuntimeException("无法配置索引模块!请检查配置文件sysconfig.properties!", e);
		}
		Object value = null;
		if ((value = sysConfig.get("unlightField")) != null) {
			String unlightFields = value.toString();
			String[] unlights = unlightFields.split(",");
			// Removing and then re-adding means a listed name already in the defaults ends up
			// once, at the end. For example, the value "a,classId" moves classId after type and
			// then adds a.
			ConfigUtil.UNLIGHT_FIELD.removeAll(Arrays.asList(unlights));
			ConfigUtil.UNLIGHT_FIELD.addAll(Arrays.asList(unlights));
		}

		if ((value = sysConfig.get("retryTimes")) != null) {
			// Every integer property except maxRows is parsed without a catch, so a non-numeric
			// value throws NumberFormatException out of initialize or reload.
			ConfigUtil.RETRY_TIMES = Integer.parseInt(value.toString());
		}

		if ((value = sysConfig.get("highlightSnippets")) != null) {
			ConfigUtil.HIGHLIGHT_SNIPPETS = Integer.parseInt(value.toString());
		}

		if ((value = sysConfig.get("highlightFragsize")) != null) {
			ConfigUtil.HIGHLIGHT_FRAGSIZE = Integer.parseInt(value.toString());
		}

		if ((value = sysConfig.get("indexNum")) != null) {
			ConfigUtil.INDEX_NUM = Integer.parseInt(value.toString());
		}

		if ((value = sysConfig.get("threadNumMax")) != null) {
			ConfigUtil.THREAD_NUM_MAX = Integer.parseInt(value.toString());
		}

		if ((value = sysConfig.get("highlightSeparator")) != null) {
			ConfigUtil.HIGHLIGHT_SEPARATOR = value.toString();
		}

		if ((value = sysConfig.get("highlightPreTag")) != null) {
			ConfigUtil.HIGHLIGHT_PRE_TAG = value.toString();
		}

		if ((value = sysConfig.get("highlightPostTag")) != null) {
			ConfigUtil.HIGHLIGHT_POST_TAG = value.toString();
		}

		if ((value = sysConfig.get("appName")) != null) {
			ConfigUtil.APP_NAME = value.toString();
		}

		if ((value = sysConfig.get("rmiPath")) != null) {
			ConfigUtil.rmiPath = value.toString();
		}

		if ((value = sysConfig.get("threadNum")) != null) {
			ConfigUtil.THREAD_NUM = Integer.parseInt(value.toString());
		}

		if ((value = sysConfig.get("returnMaxText")) != null) {
			ConfigUtil.RETURN_MAX_TEXT = Integer.parseInt(value.toString());
		}
		
		if ((value = sysConfig.get("maxRows")) != null) {
			// A bad maxRows value is logged and reset to 400 instead of stopping the load.
			try {
				ConfigUtil.MAX_ROWS = Integer.parseInt(value.toString());
			} catch (Exception e) {
				logger.error(e);
				MAX_ROWS = 400;
			}

		}
	}

	/**
	 * Only when the static value is -1 does this read the HIGHLIGHT_SNIPPETS property, which
	 * defaults to 5.
	 */
	public int getHighlightSnippets() {
		if (HIGHLIGHT_SNIPPETS == -1)
			HIGHLIGHT_SNIPPETS = Integer.parseInt(sysConfig.getProperty(
					"HIGHLIGHT_SNIPPETS", String.valueOf(DEFULT_HIGHLIGHTSNIPPETS)));
		return HIGHLIGHT_SNIPPETS;
	}

	/**
	 * Same -1 fallback as above, reading the highlightFragsize property with a default of 100.
	 */
	public int getHighlightFragsize() {
		if (HIGHLIGHT_FRAGSIZE == -1)
			HIGHLIGHT_FRAGSIZE = Integer.parseInt(sysConfig.getProperty(
					"highlightFragsize", "100"));
		return HIGHLIGHT_FRAGSIZE;
	}

	public int getRetryTimes() {
		return RETRY_TIMES;
	}

	/**
	 * Scans aisConfig for an exact className match instead of using the cache; returns null when
	 * the class is not mapped.
	 */
	public static String getClassId(String clazz) {
		checkValid();
		for (BeanConfig beanConfig : aisConfig.getBeanConfigs()) {
			if (clazz.equals(beanConfig.getClassName())) {
				return beanConfig.getClassId();
			}
		}
		return null;
	}

	public static String getClassName(String clazzid) {
		checkValid();
		for (BeanConfig beanConfig : aisConfig.getBeanConfigs()) {
			if (clazzid.equals(beanConfig.getClassId())) {
				return beanConfig.getClassName();
			}
		}
		return null;
	}

	public static String getTransformer(String clazzid) {
		checkValid();
		for (BeanConfig beanConfig : aisConfig.getBeanConfigs()) {
			if (clazzid.equals(beanConfig.getClassId())) {
				return beanConfig.getTransformer();
			}
		}
		return null;
	}

	/**
	 * Matches classId ignoring case, for example "DOC" finds "doc", whereas getClassName and
	 * getTransformer match exactly.
	 */
	public static BeanConfig getBeanConfig(String classId) {
		checkValid();
		for (BeanConfig bc : aisConfig.getBeanConfigs()) {
			if (bc.getClassId().toLowerCase().equals(classId.toLowerCase())) {
				return bc;
			}
		}
		return null;
	}

	/**
	 * An unknown classId returns the default OutBeanConfig instead of null; getInBeanConfig
	 * returns null in the same case.
	 */
	public static OutBeanConfig getOutBeanConfig(String classId) {
		checkValid();
		for (BeanConfig bc : aisConfig.getBeanConfigs()) {
			if (bc.getClassId().toLowerCase().equals(classId.toLowerCase())) {
				return bc.getOutBeanConfig();
			}
		}
		return OutBeanConfig.getDefaultOutBeanConfig();
	}

	public static InBeanConfig getInBeanConfig(String classId) {
		checkValid();
		for (BeanConfig bc : aisConfig.getBeanConfigs()) {
			if (bc.getClassId().toLowerCase().equals(classId.toLowerCase())) {
				return bc.getInBeanConfig();
			}
		}
		return null;
	}

	public static ServerConfig getAisServer(String serverName) {
		checkValid();
		for (ServerConfig server : aisConfig.getServers()) {
			if (serverName.equals(server.getCoreName())) {
				return server;
			}
		}
		return null;
	}

	public static List<ServerConfig> getServers() {
		checkValid();
		return aisConfig.getServers();
	}

	/**
	 * Resolves to APP_NAME on first use; reload clears it so that a changed appName takes effect.
	 */
	public static String getServerPath() {
		checkValid();
		if (serverPath == null) {
			serverPath = APP_NAME;
		}
		return serverPath;
	}

	public static String getRmiPath() {
		checkValid();
		if (rmiPath == null) {
			String path = getServerPath();
			URL url = null;
			try {
				url = new URL(path);
			} catch (MalformedURLException e) {
				logger.error("url格式不正确", e);
				throw new RuntimeException("url格式不正确");
			}
			rmiPath = path.replace(String.valueOf(url.getPort()),
					String.valueOf(Registry.REGISTRY_PORT));
			rmiPath = rmiPath.replace(url.getProtocol(), "rmi");

			rmiPath = url.getPath().isEmpty() ? rmiPath + "/" : rmiPath.replace(url.getPath(), "/");

		}
		return rmiPath;
	}

	public static java.util.List<BeanConfig> getBeanConfigs() {
		checkValid();
		return aisConfig.getBeanConfigs();
	}

	/**
	 * Writes the current aisConfig, including any in-memory additions, over ais-beans.xml.
	 */
	public static void resaveBeanConfig() {
		checkValid();
		try {
			XMLUtil.toXML(aisConfig, CONFIG_PATH + BEAN_CONFIG_FILE);
		} catch (Exception e) {
			logger.error("保存" + BEAN_CONFIG_FILE + "失败!", e);
			throw new RuntimeException("保存" + BEAN_CONFIG_FILE + "失败!", e);
		}
	}

	/**
	 * Appends the bean to the list and saves it, but does not update the cache or the father and
	 * child links; only load builds those.
	 */
	public static void addBeanConfig(BeanConfig ibc) {
		checkValid();
		aisConfig.getBeanConfigs().add(ibc);
		resaveBeanConfig();
	}

}
