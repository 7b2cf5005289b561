/*
 * Overrides bundle creation so ResourceBundle reads each properties file as UTF-8, letting message
 * files hold non-ASCII text directly.
 */
package com.zk.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * 以UTF-8读取 .properties 资源文件
 */
public class UTF8Control extends ResourceBundle.Control {

	@Override
	public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
			throws IllegalAccessException, InstantiationException, IOException {
		String resourceName = toResourceName(toBundleName(baseName, locale), "properties");
		InputStream in = loader.getResourceAsStream(resourceName);
		// Returning null tells ResourceBundle that this locale has no file, so lookup falls back
		// to the next candidate locale.
		if (in == null) {
			return null;
		}
		try {
			return new PropertyResourceBundle(new InputStreamReader(in, StandardCharsets.UTF_8));
		} finally {
			// The constructor has already read the whole file, so closing the stream here loses
			// nothing.
			in.close();
		}
	}
}
