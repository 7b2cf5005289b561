/*
 * FreeMarker method that returns subsystem beans from SystemXMLInit to templates. When
 * SystemsStrMethod.isFilter reports no filter, it returns the full list. Otherwise it skips app
 * and keeps the modules that are licensed and for which the current Shiro subject holds the
 * code:sys permission. It then truncates that list by a count read from the arguments through
 * SystemsStrMethod.getModuleCount.
 */
package com.zk.common.freemarker;

import com.google.common.collect.Lists;
import com.zk.auth.entity.AuthUser;
import com.zk.base.entity.BaseSysParam;
import com.zk.base.util.BaseSysParamUtil;
import com.zk.common.guard.LicenseUtil;
import com.zk.common.init.SystemXMLInit;
import com.zk.common.util.EncrypAESUtil;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

import org.apache.shiro.SecurityUtils;
import org.apache.struts2.ServletActionContext;

/**
 * 传入子关键字列表处理，返回对应的子系统模块List
 * ${moduleList()?size} filter false 获取全部子系统
 * ${moduleList(true)?size} filter true 获取有权限的子系统
 * ${moduleList(true,"ti")?size} filter true  按权限过滤条件兼顾 全局/主模块过滤 获取有权限的子系统
 *
 */
@SuppressWarnings("rawtypes")
public class SystemModulesMethod implements TemplateMethodModel {

	@SuppressWarnings("unchecked")
	public Object exec(List arguments) throws TemplateModelException {
		boolean filter = SystemsStrMethod.isFilter(arguments);
		List<SystemXMLInit.SystemBean> systems = SystemXMLInit.getSystemList();
		if(!filter){
			return systems;
		}
		List<SystemXMLInit.SystemBean> systemsFilter = Lists.newArrayList();
		for(SystemXMLInit.SystemBean system : systems){
			if("app".equals(system.getCode())){
				continue;
			}
			String sysPermisionStr = system.getCode() + ":sys";
			// The permission string is the module code plus :sys, e.g. module ti needs ti:sys.
			if(LicenseUtil.getLicenseContext().isModuleLicensed(system.getCode()) && SecurityUtils.getSubject().isPermitted(sysPermisionStr)){
				systemsFilter.add(system);
			}
		}
		int count = SystemsStrMethod.getModuleCount(arguments);
		// A count of zero uses a per-user limit, stored encrypted in the sys param
		// module_menu_<username>, when a Struts action context and a session user both exist.
		// Otherwise the list is capped at four modules.
		if(count == 0){
			AuthUser authUser = null;
			if(ServletActionContext.getContext() != null){
				authUser = (AuthUser) SecurityUtils.getSubject().getSession().getAttribute("user");
			}
			if(authUser != null){
				BaseSysParamUtil util = new BaseSysParamUtil();
				BaseSysParam param = util.getSysParam("module_menu_" + authUser.getUsername());
				if(param != null){
					int len = Integer.parseInt(EncrypAESUtil.decryptToString(param.getParamValue()));
					// The result is a subList view of systemsFilter capped at len, e.g. a len of 3
					// over five modules keeps the first three.
					return systemsFilter.subList(0, systemsFilter.size() > len ? len : systemsFilter.size());
				}
			}
			return systemsFilter.subList(0, systemsFilter.size() > 4 ? 4 : systemsFilter.size());
		}else if(count > 0){
			return systemsFilter.subList(0, systemsFilter.size() > count ? count : systemsFilter.size());
		}
		// A negative count returns the filtered list without truncation.
		return systemsFilter;
	}

	
}
