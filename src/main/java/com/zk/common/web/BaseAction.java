/*
 * Struts calls setServletRequest before the action method runs, so subclasses can use request for
 * the current HTTP request.
 */
package com.zk.common.web;

import com.opensymphony.xwork2.ActionSupport;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.interceptor.ServletRequestAware;

/**
 * Action基类
 */
public class BaseAction extends ActionSupport implements ServletRequestAware {
	private static final long serialVersionUID = 1L;

	protected HttpServletRequest request;

	@Override
	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}
}
