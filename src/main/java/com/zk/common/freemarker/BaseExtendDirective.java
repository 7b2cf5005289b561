/*
 * Directive that concatenates every classpath HTML fragment registered for a named slot into the
 * output, reading each as UTF-8.
 */
package com.zk.common.freemarker;

import com.zk.common.util.ResourceUtil;

import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;
import freemarker.core.Environment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.springframework.core.io.Resource;
import org.springframework.util.StreamUtils;

/**
 * 输出各模块为该位置提供的HTML：类路径 conf/extendHTML-X-*.html
 * <@baseExtendHTML id="X"/>
 */
public class BaseExtendDirective implements TemplateDirectiveModel {

	@SuppressWarnings("rawtypes")
	public void execute(Environment env, Map params, TemplateModel[] loopVars, TemplateDirectiveBody body)
			throws TemplateException, IOException {
		// For example, id="top" matches conf/extendHTML-top-*.html; with no match, nothing is
		// written.
		for (Resource resource : ResourceUtil.loadResources("conf/extendHTML-" + params.get("id") + "-*.html")) {
			// Try-with-resources closes each stream even when writing fails.
			try (InputStream in = resource.getInputStream()) {
				env.getOut().write(StreamUtils.copyToString(in, StandardCharsets.UTF_8));
			}
		}
	}
}
