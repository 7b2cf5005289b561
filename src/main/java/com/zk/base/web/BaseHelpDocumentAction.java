/*
 * Resolves the help-document URL for the current language and hands it to the view. getHelpDoc
 * builds a property key from getLanguage and adds an _oem suffix when the system.oem application
 * value is "true". It then stores the looked-up URL as the helpDocument request attribute and
 * returns the helpDoc result.
 */
package com.zk.base.web;

import com.zk.base.i18n.BaseLanguageUtil;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.web.BaseAction;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class BaseHelpDocumentAction extends BaseAction {
	
	public String getHelpDoc(){
		String path = "base.helpDoc_"+getLanguage();
		String oem = ApplicationContextUtil.getValue("system.oem");
		if(oem.equals("true")){
			path += "_oem";
		}
		String url = PropertiesUtil.getValue(path);
		// An absent or empty property returns null instead of the helpDoc result, and no attribute
		// is set.
		if(url == null || "".equals(url)){
			return null;
		}
		request.setAttribute("helpDocument", url);
		return "helpDoc";
	}
	
	/**
	 * 获取系统当前语言，目前只支持中文、英文、西班牙文，其他语言返回英文
	 */
	private String getLanguage(){
		String lang = BaseLanguageUtil.getCurrentLanguage();
		// Any language other than the three supported codes falls back to en_US, e.g. fr_FR gives
		// the key base.helpDoc_en_US.
		if(!lang.equals("zh_CN") && !lang.equals("en_US") && !lang.equals("es")){
			return "en_US";
		}
		return lang;
	}
	
}
