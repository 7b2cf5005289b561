package com.zk.base.biz;

import com.zk.base.entity.BaseLanguage;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.List;
import java.util.Map;

/**
 * Language operations. deleteLanguagesByIds takes String ids, while other batch deletes take
 * Integer arrays. updateLanguageCascade takes a resource key and a map of per-language values.
 */
public interface IBaseLanguageBiz extends IBaseBiz<BaseLanguage> {
	/**
	 * 根据语言编码查找语言信息
	 * 
	 * @param lang
	 * @return
	 */
	public BaseLanguage getLanguageByCode(String lang);

	/**
	 * 批量删除语言信息
	 * 
	 * @param ids
	 */
	public void deleteLanguagesByIds(String[] ids);

	/**
	 * 获取内置语言定义项的列表.
	 * 
	 * @return
	 */
	public List<BaseLanguage> getBuildInLangs();

	/**
	 * 保存语言及关联资源对象，会根据当前所有已有的资源项进行信息添加
	 * 
	 * @param baseLanguage
	 */
	public void saveLanguageCascade(BaseLanguage baseLanguage);

	/**
	 * 保存资源项多语言信息（用于多语言配置表格更新）
	 * 
	 * @param resource
	 *            多语言资源主键
	 * @param langValueMap
	 *            多语言信息
	 */
	public void updateLanguageCascade(Integer resource, Map<String, String> langValueMap);

	/**
	 * 加载资源文件内对应资源到相应资源数据
	 */
	public void loadPropertiesToDb();
}
