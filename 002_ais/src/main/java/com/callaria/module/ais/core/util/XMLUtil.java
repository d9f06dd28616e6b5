/*
 * Converts between objects and XML with Simple XML's Persister, and uses dom4j to turn a file or a
 * serialized object into an XML string. Each call creates its own Persister, so calls share no
 * state. Each reader instantiates the target class with newInstance, so that class needs an
 * accessible no-argument constructor.
 */
package com.callaria.module.ais.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * XML转化工具，利用simpleframework实现
 */
public class XMLUtil {
	private static Log logger = LogFactory.getLog(XMLUtil.class);

	// 由XML文件获取Schema对象
	public static Object fromXML(String path, Class<?> clazz) throws Exception {
		Object object = clazz.newInstance();
		File file = new File(path);
		Serializer ser = new Persister();
		try {
			// A missing file and a bad mapping are handled alike: the error is logged with the
			// absolute path and rethrown unchecked, with the cause attached.
			ser.read(object, file);
		} catch (Exception e) {
			logger.error(file.getAbsolutePath() + "找不到指定的文件，或者配置文件解析错误", e);
			throw new RuntimeException(file.getAbsolutePath() + "找不到指定的文件，或者配置文件解析错误", e);
		}
		return object;
	}

	// 从输入流获取Schema对象
	public static Object fromXML(InputStream inputStream, Class<?> clazz) throws Exception {
		Object object = clazz.newInstance();
		Serializer ser = new Persister();
		ser.read(object, inputStream);
		return object;
	}

	// 从字符串获取Schema对象
	public static Object fromXMLString(String xml, Class<?> clazz) throws Exception {
		Object object = clazz.newInstance();

		Serializer ser = new Persister();
		object = ser.read(clazz, xml);

		return object;
	}

	// 由对象得到对应的XML文件
	public static File toXML(Object o, String path) throws Exception {
		File file = new File(path);
		Serializer ser = new Persister();
		ser.write(o, file);

		return file;
	}

	// 由文件路径得到对应的XML字符串
	public static String toXMLString(String path) throws Exception {
		File file = new File(path);
		SAXReader reader = new SAXReader();
		// External general and parameter entities are turned off, so parsing does not pull in
		// content from outside the file.
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try (FileInputStream in = new FileInputStream(file)) {
			Document doc = reader.read(in);
			return doc.asXML();
		}
	}

	// 由类得到对应的XML字符串
	public static String toXMLString(Object o) throws Exception {

		// Writes the object to a temporary file named after the current time and reads it back
		// through dom4j; the finally block deletes the file even if either step throws.
		File file = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".tmp");
		try {
			Serializer ser = new Persister();
			ser.write(o, file);
			try (FileInputStream in = new FileInputStream(file)) {
				Document doc = new SAXReader().read(in);
				return doc.asXML();
			}
		} finally {
			file.delete();
		}
	}
}
