/*
 * Directive that writes option elements for one dictionary, selected by its code and ordered by
 * position. Option text is translated with PageUtil.i18n and XHTML-escaped.
 */
package com.zk.common.freemarker;

import com.zk.base.entity.BaseDictionaryValue;
import com.zk.common.biz.generic.ICommonGenericBiz;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.PageUtil;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;
import freemarker.template.utility.StringUtil;

import java.io.IOException;
import java.util.Map;

/**
 * 系统基础代码（数据字典）下拉选项
 * <@baseCode code="X"/>
 */
public class BaseCodeDirective implements TemplateDirectiveModel {

	@SuppressWarnings("rawtypes")
	public void execute(Environment env, Map params, TemplateModel[] loopVars, TemplateDirectiveBody body)
			throws TemplateException, IOException {
		// Looked up from the context on each call because FreeMarker creates the directive outside
		// Spring.
		ICommonGenericBiz commonGenericBiz = ApplicationContextUtil.getContext().getBean(ICommonGenericBiz.class);
		StringBuffer content = new StringBuffer();
		// A missing code parameter becomes the text "null" and normally matches nothing; start 0
		// with Integer.MAX_VALUE gives no practical row limit.
		for (Object obj : commonGenericBiz.findLimit("from BaseDictionaryValue v where v.dictionary.code = ?1 order by v.position", 0,
				Integer.MAX_VALUE, new Object[] { String.valueOf(params.get("code")) })) {
			BaseDictionaryValue value = (BaseDictionaryValue) obj;
			// The value is an integer printed directly, while the name is translated before being
			// escaped.
			content.append("<option value=\"" + value.getValue() + "\">" + StringUtil.XHTMLEnc(PageUtil.i18n(value.getName())) + "</option>");
		}
		// Options are collected into one buffer and written in a single call; no matching entries
		// write an empty string.
		env.getOut().write(content.toString());
	}
}
