/*
 * Spring creates this component and calls both setters at startup, storing the two contexts in
 * static fields so code outside Spring can reach them through the static getters. Before that
 * happens, both getters return null.
 */
package com.zk.common.util;

import javax.servlet.ServletContext;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;
import org.springframework.web.context.ServletContextAware;

/**
 * 保存Spring上下文与ServletContext，供非Spring管理的类使用（启动时由Spring设置）
 */
@Component
public class ApplicationContextUtil implements ApplicationContextAware, ServletContextAware {
	private static ApplicationContext context;

	private static ServletContext application;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}

	@Override
	public void setServletContext(ServletContext servletContext) {
		application = servletContext;
	}

	public static ApplicationContext getContext() {
		return context;
	}

	public static ServletContext getApplication() {
		return application;
	}

	/**
	 * 获取系统配置项的值
	 * 
	 * @param key
	 * @return
	 */
	public static String getValue(String key) {
		// Delegates to PropertiesUtil, so it reads config.properties and works even before the
		// Spring context is set.
		return PropertiesUtil.getValue(key);
	}
}
