/*
 * Struts FreeMarker manager that extends the default configuration with the project's template
 * tags. createConfiguration builds the parent configuration and switches it to auto-detected tag
 * syntax. It then registers a fixed set of directives and methods as shared variables. Finally it
 * calls addExtendDirective, which registers each class annotated with ZKUIDirective that ClassUtil
 * returns. Shared variables are visible to every template rendered with this configuration.
 */
package com.zk.common.freemarker;

import com.jagregory.shiro.freemarker.ShiroTags;
import com.opensymphony.xwork2.util.ValueStack;
import com.zk.common.aop.annotation.ZKUIDirective;
import com.zk.common.util.ClassUtil;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts2.views.freemarker.FreemarkerManager;
import org.apache.struts2.views.freemarker.ScopesHashModel;

/**
 * 扩展模板标签
 *
 */
public class ExtendFreemarkerManager extends FreemarkerManager {

	private Logger logger = Logger.getLogger(this.getClass());
	
	@Override
	protected Configuration createConfiguration(ServletContext servletContext) throws TemplateException {
		logger.info("load  ExtendFreemarkerManager ...");
		Configuration configuration = super.createConfiguration(servletContext);
		// With auto-detection, each template may use either angle-bracket or square-bracket
		// syntax, chosen by its first FreeMarker tag.
		configuration.setTagSyntax(Configuration.AUTO_DETECT_TAG_SYNTAX);//自动识别标签语法
		//shiro权限标签
		configuration.setSharedVariable("shiro", new ShiroTags());
		//获取系统模块菜单
		configuration.setSharedVariable("sysMenu", new SysMenuDirective());
		//获取系统基础代码
		configuration.setSharedVariable("baseCode", new BaseCodeDirective());
		//嵌套模块方法
		configuration.setSharedVariable("nestedVar", new NestedVarviableMethod());
		//获取子系统编码字符串
		configuration.setSharedVariable("moduleStr", new SystemsStrMethod());
		//获取子系统编码list
		configuration.setSharedVariable("moduleList", new SystemModulesMethod());
		//扩展Html标签
		configuration.setSharedVariable("baseExtendHTML", new BaseExtendDirective());
		//扩展皮肤
		configuration.setSharedVariable("baseSkin", new BaseSkinDirective());
		//添加新模板标签
		addExtendDirective(configuration);
		
		return configuration;
	}
	
	/**
	 * 添加新模板标签
	 * @param configuration
	 */
	private void addExtendDirective(Configuration configuration){
		Set<Class<?>> tags = ClassUtil.getTypesAnnotatedWith(ZKUIDirective.class);
		for(Class<?> tag : tags){
			String tagName = tag.getAnnotation(ZKUIDirective.class).value();
			// An empty annotation value falls back to the class's simple name, so a class FooTag
			// annotated without a value is exposed as FooTag.
			if("".equals(tagName)){
				tagName = tag.getSimpleName();
			}
			try {
				// Each tag class is instantiated once through its no-argument constructor, and
				// that single instance is shared by all templates. A class that fails to
				// instantiate is logged and skipped, so the remaining tags still register. Reusing
				// a name registered above replaces the earlier variable.
				configuration.setSharedVariable(tagName, tag.newInstance());
			} catch (Exception e) {
				logger.error(e);
			}
		}
	}
	
	/**
	 * Only delegates to the parent, so the template data model stays the standard Struts one.
	 */
	@Override
	protected void populateContext(ScopesHashModel model, ValueStack stack, Object action, HttpServletRequest request, HttpServletResponse response) {
		super.populateContext(model, stack, action, request, response);
	}

}
