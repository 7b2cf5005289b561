package com.zk.common.auth;

import org.dom4j.Element;

/**
 * 页面权限过滤
 */
public interface IAuthPageBiz {
	/**
	 * 删除root下shiro属性所指权限当前用户不具备的元素
	 * 
	 * @param root
	 * @param tag
	 */
	public void filterXMLByShiro(Element root, String tag);
}
