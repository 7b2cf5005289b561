package com.zk.base.biz;

import com.zk.base.entity.BaseDictionaryValue;
import com.zk.common.biz.generic.IBaseBiz;

import org.springframework.core.io.Resource;

/**
 * Dictionary value operations. delete reports its result as a boolean. saveOrUpdateFromXMLFile
 * reads a Spring Resource, and override decides whether existing records are replaced. With isUp
 * true, editPosition moves a value up.
 */
public interface IBaseDictionaryValueBiz extends IBaseBiz<BaseDictionaryValue> {
	/**
	 * 保存数据字典枚举值信息，会初始化多语言信息
	 * 
	 * @param baseDictionaryValue
	 */
	public void edit(BaseDictionaryValue baseDictionaryValue);

	/**
	 * 修改数据字典枚举值位置信息（上移、下移）
	 * 
	 * @param dictValueId
	 *            数据字典值Id
	 * @param isUp
	 *            true为上移，false为下移
	 */
	public void editPosition(Integer dictValueId, boolean isUp);

	/**
	 * 删除数据字典枚举值信息
	 * 
	 * @param dictValueId
	 *            数据字典值Id
	 */
	public boolean delete(Integer dictValueId);

	/**
	 * 获取此字典下此value值的记录是否存在
	 * 
	 * @param code
	 *            字典标示
	 * @param value
	 *            字典值
	 * @return
	 */
	public boolean existsByDictAndCode(String code, Integer value);

	/**
	 * 读入指定的XML内容到字典数据中.
	 * 
	 * @param xmlFile
	 *            XML文件资源
	 * @param override
	 *            是否覆盖xml中原有的记录
	 * @throws Exception
	 */
	public void saveOrUpdateFromXMLFile(final Resource xmlFile, final boolean override) throws Exception;
}
