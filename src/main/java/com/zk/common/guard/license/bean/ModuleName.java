/*
 * Loads moduleName.properties from the classpath once, as UTF-8, when the class is first used, and
 * answers display-name lookups from that table. getModuleName returns null for any key the file
 * lacks.
 */
package com.zk.common.guard.license.bean;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 模块显示名称，键为 &lt;语言&gt;_&lt;模块编码&gt;，来自 moduleName.properties
 */
public class ModuleName {
	private static Logger logger = Logger.getLogger(ModuleName.class);

	private static final Properties names = new Properties();

	static {
		// If the file is absent, the reader constructor throws. The error is only logged, so every
		// lookup then returns null.
		try (InputStreamReader in = new InputStreamReader(ModuleName.class.getClassLoader().getResourceAsStream("moduleName.properties"),
				StandardCharsets.UTF_8)) {
			names.load(in);
		} catch (Exception e) {
			logger.error("exception：", e);
		}
	}

	public static String getModuleName(String key) {
		return names.getProperty(key);
	}
}
