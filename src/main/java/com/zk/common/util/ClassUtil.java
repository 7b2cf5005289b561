/*
 * Each call builds a new Reflections scan of the com.zk package, so nothing is cached and repeated
 * calls rescan the classpath.
 */
package com.zk.common.util;

import java.lang.annotation.Annotation;
import java.util.Set;

import org.reflections.Reflections;

/**
 * 类扫描
 */
public class ClassUtil {

	/**
	 * com.zk 下带有该注解的类
	 */
	public static Set<Class<?>> getTypesAnnotatedWith(Class<? extends Annotation> annotation) {
		return new Reflections("com.zk").getTypesAnnotatedWith(annotation, true);
	}
}
