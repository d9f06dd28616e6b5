/*
 * Reads a UTF-8 properties file once, at construction, and fills maps that translate between field
 * codes and display names, both per module and class and globally. codeToName and nameToCode try
 * the scoped map when both ids are given, then the global map, and return their input when nothing
 * matches.
 */
package com.callaria.module.ais.service.impl;

import com.callaria.module.ais.core.util.CNProperties;
import com.callaria.module.ais.core.util.ConfigUtil;
import com.callaria.module.ais.service.FieldCodeNameConverter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultFieldCodeNameConverter implements FieldCodeNameConverter {
	public static Log logger = LogFactory.getLog(DefaultFieldCodeNameConverter.class);
	
	public static final String propFile = "ais-fieldconverter.properties";
	
	private String propFilePath = ConfigUtil.CONFIG_PATH + propFile;
	
	/**
	 * Global maps keyed by bare code and bare name; when several entries share a code or a name,
	 * only one mapping for it is kept.
	 */
	private Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private Map<String, String> names = new ConcurrentHashMap<String, String>();

	/**
	 * Scoped maps keyed by "module,class,code" and "module,class,name".
	 */
	private Map<String, String> modClsCodes = new ConcurrentHashMap<String, String>();
	private Map<String, String> modClsNames = new ConcurrentHashMap<String, String>();
	
	public DefaultFieldCodeNameConverter() {
		loadProperties();
	}

	/**
	 * A missing or unreadable file is logged and leaves every map empty, so both conversions then
	 * return their input. A key "CMDB,Switch,deviceName" with value N is split at its last comma
	 * into prefix "CMDB,Switch" and code "deviceName", filling all four maps; a key with no comma,
	 * or with its only comma at index 0, is treated as a bare code.
	 */
	private void loadProperties() {
		CNProperties prop = new CNProperties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(propFilePath);
		} catch (FileNotFoundException e) {
			logger.error("Code和Name转换配置文件:"+propFile+"不存在！", e);
			return;
		}
		try {
			prop.load(fis, "UTF-8");
		} catch (IOException e) {
			logger.error("读取Code和Name转换配置文件失败，文件:"+propFile, e);
			return;
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
			}
		}
 		Set entrys = prop.entrySet();
 		for (Object obj : entrys) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) obj;
			String key = entry.getKey();
			String val = entry.getValue();
			modClsCodes.put(key, val);
			int idx = key.lastIndexOf(",");
			if ( idx > 0 ) {
				String modClsPrefix = key.substring(0, idx);
				String code = key.substring(idx + 1);
				modClsNames.put(modClsPrefix+","+val, code);
				
				codes.put(code, val);
				names.put(val, code);
			} else {
				modClsNames.put(val, key);
				
				names.put(val, key);
				codes.put(key, val);
			}
		}
	}
	
	/**
	 * A null or blank fieldCode throws NullPointerException; with both ids set,
	 * "moduleId,classId,fieldCode" is looked up before the global codes map.
	 */
	public String codeToName(String moduleId, String classId, String fieldCode) {
		if (fieldCode == null || fieldCode.trim().length() == 0) {
			throw new NullPointerException("fieldCode不能为null或空.");
		}
		String name = null;
		if (moduleId == null || classId == null) {
			logger.debug("moduleId或classId为空,所以直接匹配Code,fieldCode="+fieldCode);
			name = codes.get(fieldCode);
		} else {
			String sKey = moduleId + "," + classId + "," + fieldCode;
			
			name = modClsCodes.get(sKey);
			if ( name == null ) {
				name = codes.get(fieldCode);
			}				
		}
		if ( name == null ) {
			return fieldCode;
		}
		return name;
	}

	/**
	 * Mirrors codeToName over the name maps: nameToCode(null, null, N) skips scoped entries and
	 * returns the global code, or N itself if it is unmapped.
	 */
	public String nameToCode(String moduleId, String classId, String fieldName) {
		if (fieldName == null || fieldName.trim().length() == 0) {
			throw new NullPointerException("fieldName不能为null或空.");
		}
		
		String code = null;
		if (moduleId == null || classId == null) {
			logger.debug("moduleId或classId为空,所以直接匹配Name,fieldName="+fieldName);
			code = names.get(fieldName);
		} else {
			String sKey = moduleId + "," + classId + "," + fieldName;
			
			code = modClsNames.get(sKey);
			if ( code == null ) {
				code = names.get(fieldName);
			}				
		}
		if ( code == null ) {
			return fieldName;
		}
		return code;
	}
	
	public static void main(String[] args) {
		DefaultFieldCodeNameConverter dfcc = new DefaultFieldCodeNameConverter();
		String name = dfcc.codeToName("CMDB", "Switch", "deviceName");
		System.out.println("name="+name);
		String code = dfcc.nameToCode("CMDB", "Router", "设备名称");
		System.out.println("code="+code);
		code = dfcc.nameToCode(null, null, "设备名称");
		System.out.println("code="+code);
	}
}
