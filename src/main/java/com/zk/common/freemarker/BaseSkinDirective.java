/*
 * FreeMarker directive that writes stylesheet link tags for the active skin, wrapped in begin and
 * end HTML comments. execute takes the skin name from the system.skin cookie through getCookie, or
 * else from the system.skin property. It then picks which CSS files to link from the shape of the
 * request's servlet path. Each link carries the current time as an un query parameter, so the URL
 * differs on every render. With no skin, only the two marker comments are written.
 */
package com.zk.common.freemarker;

import com.zk.common.util.PropertiesUtil;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;
import freemarker.template.utility.StringUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 读取皮肤样式设置
 * <@baseSkin />
 *
 */
public class BaseSkinDirective implements TemplateDirectiveModel {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void execute(Environment env, Map params, TemplateModel[] loopVars,
			TemplateDirectiveBody body) throws TemplateException, IOException {
		// 获取request/session
		ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
		HttpServletRequest request = servletRequestAttributes.getRequest();
		// The cookie wins over the configured default, so a cookie that is present with an empty
		// value yields no links rather than the default.
		String skin = getCookie(request, "system.skin", PropertiesUtil.getValue("system.skin"));
		StringBuffer content = new StringBuffer();
		content.append("<!--skin css begin-->");
		if(skin != null && !"".equals(skin)){
			// The skin name is XHTML-escaped because it goes straight into href attributes and can
			// come from a request cookie.
			skin = StringUtil.XHTMLEnc(skin);
			// A servlet path containing an underscore is treated as a module page, e.g.
			// /ti_personAction splits into "/ti" and "personAction".
			String[] path = request.getServletPath().split("_");
			if(path.length > 1){
				//sys基础
				content.append("<link rel='stylesheet' type='text/css' href='/public/skins/");
				content.append(skin);
				content.append("/skin-");
				content.append(skin);
				content.append("-base.css?un=");
				content.append(System.currentTimeMillis());
				content.append("'/>\n");
				// The module code is the first segment with non-letters removed: "/ti" gives "ti",
				// so the second link is skin-<skin>-ti.css. An empty code or "base" gets only the
				// base stylesheet.
				String moduleCode = path[0].replaceAll("[^a-zA-Z]+", "");
				if("".equals(moduleCode) || "base".equals(moduleCode)){
					
				}else{
					content.append("<link rel='stylesheet' type='text/css' href='/public/skins/");
					content.append(skin);
					content.append("/skin-");
					content.append(skin);
					content.append("-" + moduleCode);
					content.append(".css?un=");
					content.append(System.currentTimeMillis());
					content.append("'/>\n");
				}
			}else{
				// For paths without an underscore, login and authMailAction pages get the base and
				// login styles, and dashboard or baseLanguage pages get the base and dashboard
				// styles. Any other path gets no links.
				if(request.getServletPath().indexOf("login") == -1 && request.getServletPath().indexOf("authMailAction") == -1){
					if(request.getServletPath().indexOf("dashboard") != -1 || request.getServletPath().indexOf("baseLanguage") != -1){
						content.append("<link rel='stylesheet' type='text/css' href='/public/skins/");
						content.append(skin);
						content.append("/skin-");
						content.append(skin);
						content.append("-base.css?un=");
						content.append(System.currentTimeMillis());
						content.append("'/>\n");
						//首页和基础模块
						content.append("<link rel='stylesheet' type='text/css' href='/public/skins/");
						content.append(skin);
						content.append("/skin-");
						content.append(skin);
						content.append("-dashboard.css?un=");
						content.append(System.currentTimeMillis());
						content.append("'/>\n");
					}
				}else{
					//登录页与授权页面
					content.append("<link rel='stylesheet' type='text/css' href='/public/skins/");
					content.append(skin);
					content.append("/skin-");
					content.append(skin);
					content.append("-base.css?un=");
					content.append(System.currentTimeMillis());
					content.append("'/>\n");
					content.append("<link rel='stylesheet' type='text/css' href='/public/skins/");
					content.append(skin);
					content.append("/skin-");
					content.append(skin);
					content.append("-login.css?un=");
					content.append(System.currentTimeMillis());
					content.append("'/>\n");
				}
			}
		}
		content.append("<!--skin css end-->");
		Writer out = env.getOut();
		out.write(content.toString());
	}
	
	/**
	 * Returns the value of the first cookie whose name matches, or def when the request has no
	 * cookies or none match.
	 */
	private String getCookie(HttpServletRequest request, String name, String def){
		Cookie[] cookies = request.getCookies();
		if(cookies != null){
			for(Cookie cookie : cookies){
				if(cookie.getName().equals(name)){
					return cookie.getValue();
				}
			}
		}
		return def;
	}

}
