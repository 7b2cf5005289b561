/*
 * Checks which help page the help-document action picks for the session language. Each call binds
 * a request and sets its language, then reads back the page path the action stores in the
 * 'helpDocument' request attribute, or null when getHelpDoc returns null.
 */
package com.zk.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zk.AppTestSupport;
import com.zk.common.util.PropertiesUtil;

import java.io.File;
import java.util.Properties;

import org.junit.Test;

public class BaseHelpDocumentActionTest extends AppTestSupport {

	private String help(String language) {
		bindRequest();
		request.getSession().setAttribute("currentLanguage", language);
		BaseHelpDocumentAction action = context.getBean(BaseHelpDocumentAction.class);
		action.setServletRequest(request);
		String result = action.getHelpDoc();
		return result == null ? null : (String) request.getAttribute("helpDocument");
	}

	@Test
	public void pagePerLanguage() {
		assertEquals("/public/help/help_en_US.html", help("en_US"));
		assertEquals("/public/help/help_zh_CN.html", help("zh_CN"));
		// An unlisted full locale such as fr_FR falls back to the English page, while the bare
		// code 'es' gets no page.
		assertEquals("/public/help/help_en_US.html", help("fr_FR"));
		assertNull(help("es"));
		assertTrue(new File("src/main/webapp" + help("zh_CN")).isFile());
	}

	@Test
	public void oemKey() {
		Properties properties = PropertiesUtil.getProperties();
		// With OEM mode on, only a language that has an OEM-specific key gets a page, so zh_CN
		// yields null; both settings live in shared properties and are reset in finally.
		properties.setProperty("system.oem", "true");
		properties.setProperty("base.helpDoc_en_US_oem", "/public/help/oem.html");
		try {
			assertEquals("/public/help/oem.html", help("en_US"));
			assertNull(help("zh_CN"));
		} finally {
			properties.setProperty("system.oem", "false");
			properties.remove("base.helpDoc_en_US_oem");
		}
	}
}
