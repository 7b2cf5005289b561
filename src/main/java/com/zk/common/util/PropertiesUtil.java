/*
 * Loads config.properties once at class load into one shared Properties object. getProperties
 * returns it live, so a setProperty by any caller is seen everywhere. A missing file leaves it
 * empty, and getValue then returns null.
 */
package com.zk.common.util;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 读取系统配置文件 config.properties
 */
public class PropertiesUtil {
	private static Logger logger = Logger.getLogger(PropertiesUtil.class);

	private static final Properties properties = new Properties();

	static {
		try (InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream("config.properties")) {
			properties.load(in);
		} catch (Exception e) {
			logger.error("exception：", e);
		}
	}

	public static Properties getProperties() {
		return properties;
	}

	public static String getValue(String key) {
		return properties.getProperty(key);
	}
}
