/*
 * Provides three helpers for page rendering. i18n swaps ${key} placeholders for messages in the
 * current user's language; getRootElement loads an XML file from the web application and picks one
 * element by tag and id. filterXMLByShiro prunes a parsed tree in place, keeping only what the
 * current Shiro subject may see.
 */
package com.zk.common.util;

import com.zk.base.i18n.BaseLanguageUtil;
import com.zk.common.auth.IAuthPageBiz;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.LocaleUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Component;

/**
 * 页面工具：国际化文本替换、页面XML读取与按shiro权限过滤
 */
@Component
public class PageUtil implements IAuthPageBiz {

	/**
	 * Captures the text between ${ and the first closing brace, so ${a.b} yields the key a.b.
	 */
	private static final Pattern I18N_KEY = Pattern.compile("\\$\\{([^}]+)\\}");

	/**
	 * 将文本中的每个 ${key} 替换为当前语言的资源值，其他文本不变
	 * 
	 * @param text
	 * @return
	 */
	public static String i18n(String text) {
		if (text == null) {
			return null;
		}
		Locale locale = LocaleUtils.toLocale(BaseLanguageUtil.getCurrentLanguage());
		// The bundle is looked up on each call for the current language and read as UTF-8 through
		// UTF8Control.
		ResourceBundle bundle = ResourceBundle.getBundle("i18n/messages", locale, new UTF8Control());
		Matcher matcher = I18N_KEY.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			String value;
			try {
				value = bundle.getString(matcher.group(1));
			} catch (MissingResourceException e) {
				// A missing key keeps the placeholder itself, so ${nope} stays ${nope} in the
				// output.
				value = matcher.group();
			}
			// quoteReplacement is needed because a message containing $ or \ would otherwise be
			// read as a group reference.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 读取web路径下的XML，返回名称为tag、属性id相符的元素
	 * 
	 * @param path
	 *            web路径
	 * @param tag
	 * @param id
	 * @param request
	 * @return
	 * @throws DocumentException
	 */
	public static Element getRootElement(String path, String tag, String id, HttpServletRequest request) throws DocumentException {
		Document document = new SAXReader().read(new File(request.getServletContext().getRealPath(path)));
		// Apostrophes are stripped from the id so it cannot close the quoted XPath literal; for
		// example, id a'b matches @id='ab'. The result is null when nothing matches.
		return (Element) document.selectSingleNode("//" + tag + "[@id='" + id.replace("'", "") + "']");
	}

	/**
	 * 删除root下shiro属性所指权限当前用户不具备的元素
	 */
	@Override
	public void filterXMLByShiro(Element root, String tag) {
		Subject subject = SecurityUtils.getSubject();
		for (Iterator<Element> it = root.elementIterator(); it.hasNext();) {
			Element element = it.next();
			String shiro = element.attributeValue("shiro");
			// An element with a non-empty shiro permission the subject lacks is removed together
			// with its whole subtree. Any other element is kept, and its children are checked the
			// same way.
			if (shiro != null && !"".equals(shiro) && !subject.isPermitted(shiro)) {
				it.remove();
			} else {
				filterXMLByShiro(element, tag);
			}
		}
	}
}
