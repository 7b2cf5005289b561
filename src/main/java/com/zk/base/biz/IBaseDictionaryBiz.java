/*
 * Business operations for data dictionaries: the generic IBaseBiz operations, plus editing,
 * building the tree and select-box TreeBean structures, and reloading dictionary data.
 */
package com.zk.base.biz;

import com.zk.base.entity.BaseDictionary;
import com.zk.common.bean.TreeBean;
import com.zk.common.biz.generic.IBaseBiz;

public interface IBaseDictionaryBiz extends IBaseBiz<BaseDictionary> {
	/**
	 * 增加数据字典，可通过主键id进行判断
	 * 
	 * @param dictionary
	 */
	public void edit(BaseDictionary dictionary);

	/**
	 * 类似BaseAreaBiz，封装树结构数据（数据字典值树形结构展示）
	 * 
	 * @return
	 */
	public TreeBean getTree();

	/**
	 * 自定义标签标准化下拉框
	 * 
	 * @return
	 */
	public TreeBean getSelect();

	/**
	 * 静态代码数据重新加载步骤
	 */
	public void reloadDictionary();
}
