/*
 * Both methods use one shared Spring resolver. loadResources uses classpath*: to gather every
 * match across all classpath roots and jars, possibly none. loadResourcesOne uses classpath: for a
 * single resource that may not exist, in which case opening its stream throws an IOException.
 */
package com.zk.common.util;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * 类路径资源加载
 */
public class ResourceUtil {
	private static final PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();

	/**
	 * 加载类路径下所有匹配的资源，如 conf/loginSystemTips-*.xml
	 */
	public static Resource[] loadResources(String pattern) throws IOException {
		return resolver.getResources("classpath*:" + pattern);
	}

	public static Resource loadResourcesOne(String path) {
		return resolver.getResource("classpath:" + path);
	}

	public static InputStream loadResourcesOneAsInputStream(String path) throws IOException {
		return loadResourcesOne(path).getInputStream();
	}
}
