/*
 * FreeMarker directive that renders the top module menu as an HTML list. getContent reads
 * /public/sysMenu.xml from the web root and lets the IAuthPageBiz bean filter its elements by
 * Shiro permission. It writes one list item per remaining module, as a text link or an icon link
 * depending on the limit from getModuleLimitCount. The bean is looked up from the Spring context
 * on the first execute and kept in a static field, which getContent relies on. Any exception
 * during rendering replaces the whole output with the word error.
 */
package com.zk.common.freemarker;

import com.zk.auth.entity.AuthUser;
import com.zk.base.i18n.BaseLanguageUtil;
import com.zk.common.auth.IAuthPageBiz;
import com.zk.common.guard.LicenseUtil;
import com.zk.common.guard.annotation.InmutableClassSign;
import com.zk.common.guard.license.bean.ModuleName;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.PropertiesUtil;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 读取系统菜单模板标签
 * <@sysMenu />
 *
 */
@InmutableClassSign//该系统模板为不可变模板
public class SysMenuDirective implements TemplateDirectiveModel {
	
	private static Logger logger = Logger.getLogger(SysMenuDirective.class);
	//权限过滤Bean类
	private static IAuthPageBiz authPageBiz = null;

	@SuppressWarnings({ "unchecked" })
	public void execute(Environment env, Map params, TemplateModel[] loopVars,
			TemplateDirectiveBody body) throws TemplateException, IOException {
		// The lookup is lazy and shared by all instances, so the first render in the application
		// resolves the bean.
		if(authPageBiz == null){
			authPageBiz = ApplicationContextUtil.getContext().getBean(IAuthPageBiz.class);
		}
		Writer out = env.getOut();
		out.write(getContent(params));
	}
	/**
	 * 判断左侧图标模块是否展示
	 * @param root
	 * @return
	 */
	private boolean isShowMenuIcon(Element root,int clientWidth){
		// A negative available width returns false, which makes the caller choose text links.
		if(clientWidth < 0){
			return false;
		}
		List elements = root.elements();
		String lan=BaseLanguageUtil.getCurrentLanguage();
		int len = 0;
		for(Object obj:elements){
			Element ele=(Element) obj;
			// The module code is the part of the shiro attribute before the first colon,
			// lower-cased, e.g. TI:sys gives ti.
			String sysCode=ele.attributeValue("shiro").split(":")[0]
					.toLowerCase();				
			String moduleName=ModuleName.getModuleName(lan+"_"+sysCode);
			int width = getModuleLength(moduleName);
			len += width;
			// Widths are summed in menu order, and icons are chosen as soon as the running total
			// reaches the available width. E.g. with an available width of 100 and estimated
			// widths of 72 each, this returns true at the second module.
			if(len >= clientWidth){
				return true;
			}
		}
		return false;
	}
	private int getModuleLength(String moduleName){
		if(moduleName == null){
			return 0;
		}
		if(LicenseUtil.isLocal()){
			// Estimates a label's pixel width at 16 per character when LicenseUtil.isLocal() is
			// true, else 8, plus 40. A five-character name gives 120 or 80, and an unknown name
			// counts as 0.
			return moduleName.length()*16 + 40;
		}else{
			return moduleName.length()*8 + 40;
		}
	}
	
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
	
	/**
	 * 获取现实模块数量限制
	 * @param root
	 * @return
	 */
	private int getModuleLimitCount(Element root, HttpServletRequest request){
		//默认所有模块都显示文字
		int limit = 1000;
		//获取模块显示方式 
		String mode = StringUtils.defaultString(PropertiesUtil.getValue("menuDisplayMode"),"auto").trim();
		// Mode values without the in_ prefix apply when LicenseUtil.isLocal() is false, and the
		// in_ forms apply when it is true. A number becomes the limit, -1 forces icons, and 1000
		// keeps text unless there are more than 1000 elements. An unrecognised mode keeps 1000.
		if(mode.matches("\\d+") && !LicenseUtil.isLocal()){
			limit = Integer.parseInt(mode);
		}else if((mode.equals("icon") && !LicenseUtil.isLocal()) || (LicenseUtil.isLocal() && mode.equals("in_icon"))){//默认-1则总是显示图标
			limit = -1;
		}else if((mode.equals("text") && !LicenseUtil.isLocal()) || (LicenseUtil.isLocal() && mode.equals("in_text"))){
			limit = 1000;//总是显示文本
		}else if(LicenseUtil.isLocal() && mode.startsWith("in_number")){
			// in_number_12 gives 12, while a non-numeric remainder keeps the default of 1000.
			mode = mode.substring("in_number_".length());
			if(mode.matches("\\d+")){
				limit = Integer.parseInt(mode);
			}
		}else if((mode.equals("auto") && !LicenseUtil.isLocal()) || (LicenseUtil.isLocal() && mode.equals("in_auto"))){
			//可用宽度为客户端宽度减去600像素
			int clientWidth = Integer.parseInt(getCookie(request, "clientWidth", "0")) - 600;
			//获取当前用户名
			AuthUser user = (AuthUser) request.getSession().getAttribute("user");
			// Auto mode estimates the space left for the menu as the clientWidth cookie minus 600,
			// then adds 40 and subtracts 8 per character of the session user's name. E.g. a cookie
			// of 1400 and the user admin give 1400 - 600 + 40 - 40 = 800.
			if(user != null){
				clientWidth = clientWidth + 40 - user.getUsername().length() * 8;
			}
			// The menu switches to icons once the estimated label widths fill that space.
			limit = isShowMenuIcon(root,clientWidth) ? -1 : 1000;
		}
		return limit;
	}
	
	@SuppressWarnings("rawtypes")
	private String getContent(Map params){
		StringBuffer textBuffer = new StringBuffer();
		//获取request/session
		ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
		HttpServletRequest request = servletRequestAttributes.getRequest();
		try {
			SAXReader saxReader = new SAXReader();
			// The menu file is read and parsed again on every render, so edits to it show without
			// a restart.
			Document document = saxReader.read(new File(request.getSession().getServletContext().getRealPath("/public/sysMenu.xml")));
			Element root = document.getRootElement();
			//过滤shiro权限
			authPageBiz.filterXMLByShiro(root, null);
			//获取当前语言
			String lan=BaseLanguageUtil.getCurrentLanguage();
			// Right-to-left layout is on only when the application attribute enableRTL has the
			// string form true.
			Object enableRTLObj = ApplicationContextUtil.getApplication().getAttribute("enableRTL");
			boolean enableRTL = false;
			if(enableRTLObj != null && enableRTLObj.toString().equals("true")){
				enableRTL = true;
			}
			List elements = root.elements();
			if(elements.size()>0){
				//获取限制模块展示数量参数
				int limit = getModuleLimitCount(root, request);
				for(Iterator it=elements.iterator();it.hasNext();){
					Element tempElement=(Element)it.next();
					String sysCode=tempElement.attributeValue("shiro").split(":")[0]
							.toLowerCase();
					// The app module is skipped here but still counts toward elements.size() in
					// the text-or-icon comparison below.
					if(sysCode.equals("app")){//跳过app模块
						continue;
					}
					String moduleName=ModuleName.getModuleName(lan+"_"+sysCode);
					StringBuffer liTemp=new StringBuffer();
					liTemp.append("<li>");
					// Text links are used when the number of elements is at most the limit. With a
					// limit of -1 every module shows as an icon, with 1000 as text, and with 5 a
					// six-element menu shows icons.
					if(elements.size() <= limit){//文字显示
						// The link whose id occurs in the current servlet path gets class
						// top_but_hov, and in icon mode it also gets the -over image.
						liTemp.append("<a "+(request.getServletPath().contains(
												tempElement
														.attributeValue("id"))?
												"class='top_but_hov'":"")+" href='"
												+tempElement
														.attributeValue("id")+"'>"
												+StringUtils.defaultString(moduleName, sysCode)
												+"</a>");
					}else{//图标显示
						liTemp.append("<a onmouseover=showModuleName(event,'");
						liTemp.append(StringUtils.defaultString(moduleName, sysCode));
						liTemp.append("','");
						liTemp.append(sysCode);
						liTemp.append("') onmouseout=hideModuleName(event,'");
						liTemp.append(sysCode+"') ");
						liTemp
								.append(((request.getServletPath().contains(
										tempElement
												.attributeValue("id")))?
										"class='top_but_hov'":"")
										+" href='"
										+tempElement
												.attributeValue("id")+"'>"
										+"<img class='top_header_icon' style='width:30px' src='/public/images/dashboard/"+sysCode+"-logo"+(request.getServletPath().contains(tempElement.attributeValue("id"))?"-over":"")+".png'/>"
										+"</a>");
					}
					liTemp.append("</li>");
					// In RTL mode each item is prepended, so the list comes out in reverse menu
					// order.
					if(enableRTL){
						textBuffer.insert(0,liTemp);
					}else{
						textBuffer.append(liTemp);
					}
				}
				// The ul wrapper is added only when the root has child elements, so an empty menu
				// renders as an empty string.
				textBuffer.insert(0, "<ul>");
				textBuffer.append("</ul>");
			}
		} catch (Exception e) {
			logger.error("exception：",e);
			// On any failure the partial output is discarded, so the template receives just the
			// word error.
			textBuffer.setLength(0);
			textBuffer.append("error");
		}
		return textBuffer.toString();
	}


}
