/*
 * Business service for operation log records that adds deleting every log belonging to one user.
 */
package com.zk.base.biz;

import com.zk.base.entity.BaseOpLog;
import com.zk.common.biz.generic.IBaseBiz;

public interface IBaseOpLogBiz extends IBaseBiz<BaseOpLog> {
	/**
	 * 批量删除某一个用户下的所有日志信息
	 * 
	 * @param userId
	 */
	public void deleteAllByUserId(Integer userId);
}
