/*
 * Resolves the language to use for the current request, falling back to the install language
 * outside a request or session.
 */
package com.zk.base.i18n;

import com.zk.common.util.EnvironmentUtil;

import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 当前语言
 */
public class BaseLanguageUtil {

	/**
	 * 会话中的 currentLanguage，否则为安装语言
	 */
	public static String getCurrentLanguage() {
		// Null on threads with no bound request, such as scheduler threads, which then get the
		// install language.
		ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		if (attributes != null) {
			// The false argument avoids creating a session just to read the language.
			HttpSession session = attributes.getRequest().getSession(false);
			if (session != null && session.getAttribute("currentLanguage") != null) {
				return (String) session.getAttribute("currentLanguage");
			}
		}
		return EnvironmentUtil.getInstallLanguage();
	}
}
