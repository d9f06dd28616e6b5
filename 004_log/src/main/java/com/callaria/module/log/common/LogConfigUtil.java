/*
 * Loads the optional log-conf.properties from the classpath once when the class initializes;
 * getProperty returns the default for any key the file lacks, or for every key when the file is
 * absent.
 */
package com.callaria.module.log.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 审计日志配置：读取classpath中可选的log-conf.properties
 *
 */
public final class LogConfigUtil {
    private static final Properties properties = new Properties();

    static {
        InputStream in = LogConfigUtil.class.getClassLoader().getResourceAsStream("log-conf.properties");
        // A missing file leaves the properties empty; a read error fails class initialization with
        // a RuntimeException.
        if (in != null) {
            try {
                properties.load(in);
                in.close();
            } catch (IOException e) {
                throw new RuntimeException("加载配置文件[log-conf.properties]出错。", e);
            }
        }
    }

    private LogConfigUtil() {
    }

    public static String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }
}
