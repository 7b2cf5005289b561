package com.zk.base.biz;

import com.zk.base.entity.BaseLanguageResource;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.List;

/**
 * Adds a lookup by language code and module id to IBaseBiz.
 */
public interface IBaseLanguageResourceBiz extends IBaseBiz<BaseLanguageResource> {
	/**
	 * 获取返回语言仓库列表
	 * 
	 * @param language
	 *            国际化语言代码
	 * @param modules
	 *            模块主键
	 * @return
	 */
	public List<BaseLanguageResource> getListByLangAndModule(String language, Integer modules);
}
