/*
 * Business service for BaseSMS records, offering only the generic IBaseBiz operations.
 */
package com.zk.base.biz;

import com.zk.base.entity.BaseSMS;
import com.zk.common.biz.generic.IBaseBiz;

public interface IBaseSMSBiz extends IBaseBiz<BaseSMS> {
	/*---------根据实际情况自行添加业务逻辑接口，注意如果通用接口能够满足您业务需求，这里可以不写---------*/
}
