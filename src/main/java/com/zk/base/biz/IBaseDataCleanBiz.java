package com.zk.base.biz;

import com.zk.base.entity.BaseXmlDataClean;

/**
 * 数据定时清理
 * 
 * 
 */
public interface IBaseDataCleanBiz {
	/**
	 * 执行数据清理逻辑
	 * 
	 * @param tableName
	 * @param columnName
	 * @param keptMonth
	 * @throws Exception
	 */
	public void execute(String tableName, String columnName, String keptMonth) throws Exception;

	/**
	 * 修改定时任务xml配置文件
	 * 
	 * @param dataClean
	 */
	public void updateSchedulerXml(BaseXmlDataClean dataClean);
}
