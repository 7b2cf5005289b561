/*
 * Joins the codes of the modules returned by SystemModulesMethod into one comma-separated string,
 * using the same argument rules, which the two static helpers parse.
 */
package com.zk.common.freemarker;

import com.zk.common.init.SystemXMLInit;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 返回子系统模块编码字符串，以逗号分隔，参数同 moduleList
 * ${moduleStr(true)}
 */
@SuppressWarnings("rawtypes")
public class SystemsStrMethod implements TemplateMethodModel {

	public Object exec(List arguments) throws TemplateModelException {
		List<String> codes = new ArrayList<String>();
		// The same arguments are handed on so filtering and the module limit match moduleList;
		// each element has to be a SystemBean.
		for (Object system : (List) new SystemModulesMethod().exec(arguments)) {
			codes.add(((SystemXMLInit.SystemBean) system).getCode());
		}
		// An empty module list gives an empty string.
		return StringUtils.join(codes, ",");
	}

	/**
	 * 第一个参数为 true 时按许可与权限过滤
	 */
	public static boolean isFilter(List arguments) {
		// String.valueOf lets both the string "true" and a boolean true enable filtering.
		return arguments.size() > 0 && "true".equals(String.valueOf(arguments.get(0)));
	}

	/**
	 * 第二个参数为数字时为模块数量限制，否则为-1（不限）
	 */
	public static int getModuleCount(List arguments) {
		// Accepts an optional minus followed by digits, e.g. "3" gives 3 and "abc" gives -1; digit
		// strings beyond the int range make parseInt throw.
		if (arguments.size() > 1 && String.valueOf(arguments.get(1)).matches("-?\\d+")) {
			return Integer.parseInt(String.valueOf(arguments.get(1)));
		}
		return -1;
	}
}
