/*
 * Serializable holder for one login tip, kept in the HTTP session. It is filled from XML through
 * its String setters: each child element name picks the setter, so showName maps to setShowName.
 * orderNumber defaults to "100" when the XML gives no value.
 */
package com.zk.base.aop.intercept;

import java.io.Serializable;

/**
 * 系统登录系统提示
 */
public class SystemTip implements Serializable {
	private static final long serialVersionUID = 2840183275999562910L;

	/**
	 * 名称
	 */
	private String showName;

	/**
	 * 跳转链接
	 */
	private String href;

	/**
	 * 操作权限
	 */
	private String operateName;

	/**
	 * 调用类
	 */
	private String beanObject;

	/**
	 * 调用方法
	 */
	private String beanMethod;

	/**
	 * 序号
	 */
	private String orderNumber = "100";

	/**
	 * 是否启用shiro
	 */
	private String shiro;

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getOperateName() {
		return operateName;
	}

	public void setOperateName(String operateName) {
		this.operateName = operateName;
	}

	public String getBeanObject() {
		return beanObject;
	}

	/**
	 * Name of the Spring bean that the interceptor looks up to run this tip's check.
	 */
	public void setBeanObject(String beanObject) {
		this.beanObject = beanObject;
	}

	public String getBeanMethod() {
		return beanMethod;
	}

	/**
	 * Name of a no-argument method on that bean that returns Boolean. A false result keeps the
	 * tip.
	 */
	public void setBeanMethod(String beanMethod) {
		this.beanMethod = beanMethod;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getShiro() {
		return shiro;
	}

	public void setShiro(String shiro) {
		this.shiro = shiro;
	}
}
