package com.zk.base.biz;

import com.zk.base.entity.BaseLanguageResource;
import com.zk.base.entity.BaseModule;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.List;

/**
 * Module operations. In countTranslateSum, type 0 counts by first-level module and type 1 by
 * second-level module. saveBaseModuleCascade takes the resource as a String and returns an
 * Integer.
 */
public interface IBaseModuleBiz extends IBaseBiz<BaseModule> {
	/**
	 * 根据模块或子模块编码返回取对象
	 * 
	 * @param code
	 * @return
	 */
	public BaseModule loadBaseModuleByCode(String code);

	/**
	 * 新建模块中并做弹出多语言信息修改
	 * 
	 * @param module
	 *            模块主键
	 * @param resource
	 *            资源ID
	 * @param langList
	 *            语言对象信息
	 * @return
	 */
	public Integer saveBaseModuleCascade(Integer module, String resource, List<BaseLanguageResource> langList);

	/**
	 * 计算某一模块下 多语言维护数量
	 * 
	 * @param moduleId
	 *            模块主键
	 * @param type
	 *            0.一级模块 根据languageResource里面的moduleDefine查询 1.二级模块 根据languageResource里面的moduleDelail查询
	 * @return
	 */
	public Integer[] countTranslateSum(Integer moduleId, Integer type);
}
