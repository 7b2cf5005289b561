/*
 * Reads systemModules.xml once at class load and keeps one SystemBean per system element, in file
 * order. getSystemList hands out that same list, so every caller shares one copy and can change
 * it.
 */
package com.zk.common.init;

import com.zk.common.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 已安装的子系统模块，来自类路径 systemModules.xml
 */
public class SystemXMLInit {
	private static Logger logger = Logger.getLogger(SystemXMLInit.class);

	private static final List<SystemBean> systemList = new ArrayList<SystemBean>();

	static {
		try {
			Element root = new SAXReader().read(ResourceUtil.loadResourcesOneAsInputStream("systemModules.xml")).getRootElement();
			// Only direct children of the root named system count. A missing code attribute gives
			// a bean with a null code.
			for (Element element : root.elements("system")) {
				systemList.add(new SystemBean(element.attributeValue("code")));
			}
		} catch (Exception e) {
			// On a read or parse error the exception is only logged, and the list keeps whatever
			// was added before it.
			logger.error("exception：", e);
		}
	}

	public static List<SystemBean> getSystemList() {
		return systemList;
	}

	/**
	 * 子系统模块
	 */
	public static class SystemBean {
		private final String code;

		public SystemBean(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}
}
