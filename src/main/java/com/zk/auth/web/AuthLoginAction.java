/*
 * Login action: it validates the form fields, authenticates them through Shiro, then stores the
 * user and chosen language in the HTTP session. Prototype scope gives each request its own
 * instance, so the field values bound from the form are not shared.
 */
package com.zk.auth.web;

import com.zk.base.i18n.BaseLanguageUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.web.BaseAction;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.subject.Subject;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 系统登录
 */
@Controller
@Scope("prototype")
public class AuthLoginAction extends BaseAction {
	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(AuthLoginAction.class);

	private String username;

	private String password;

	/** 登录语言，如 en_US、zh_CN；为空时取当前语言 */
	private String language;

	/**
	 * 通过shiro登录，成功后将用户与语言放入session
	 */
	public String login() {
		// Blank input is rejected before Shiro is called, so an empty form never reaches the realm
		// lookup.
		if (StringUtils.isBlank(username) || StringUtils.isBlank(password)) {
			addActionError(PageUtil.i18n("${auth_login_emptyField}"));
			return INPUT;
		}
		Subject subject = SecurityUtils.getSubject();
		try {
			// Any authentication failure, including an unknown user or a wrong password, lands in
			// the same catch and shows one generic message.
			subject.login(new UsernamePasswordToken(username, password));
		} catch (AuthenticationException e) {
			logger.info("login failed: " + username);
			addActionError(PageUtil.i18n("${auth_login_failed}"));
			return INPUT;
		}
		// Stores the AuthUser principal under "user" for the rest of the application.
		request.getSession().setAttribute("user", subject.getPrincipal());
		// The key "currentLanguage" is the one BaseLanguageUtil reads; with language blank, the
		// value becomes whatever getCurrentLanguage() returns now (the existing session value or
		// the install language).
		request.getSession().setAttribute("currentLanguage", StringUtils.defaultIfBlank(language, BaseLanguageUtil.getCurrentLanguage()));
		return SUCCESS;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
