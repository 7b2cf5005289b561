/*
 * Template method that returns the variable whose name is given as its first argument.
 */
package com.zk.common.freemarker;

import freemarker.core.Environment;
import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

/**
 * 返回名称为参数的模板变量
 * ${nestedVar("name")}
 */
@SuppressWarnings("rawtypes")
public class NestedVarviableMethod implements TemplateMethodModel {

	public Object exec(List arguments) throws TemplateModelException {
		// At least one argument is required; an undefined name yields null.
		return Environment.getCurrentEnvironment().getVariable(String.valueOf(arguments.get(0)));
	}
}
