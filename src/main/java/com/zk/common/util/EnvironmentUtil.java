/*
 * Reads the install language from system.language in config.properties, with en_US as the
 * fallback. It can also reset the JVM-wide default locale to that language, which affects every
 * thread.
 */
package com.zk.common.util;

import java.util.Locale;

import org.apache.commons.lang3.LocaleUtils;

/**
 * 系统安装环境
 */
public class EnvironmentUtil {

	/**
	 * 系统安装语言，如 en_US
	 */
	public static String getInstallLanguage() {
		return PropertiesUtil.getProperties().getProperty("system.language", "en_US");
	}

	/**
	 * 恢复默认区域为安装语言
	 */
	public static void setDefaultLocale() {
		Locale.setDefault(LocaleUtils.toLocale(getInstallLanguage()));
	}
}
