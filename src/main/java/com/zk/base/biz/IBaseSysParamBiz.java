package com.zk.base.biz;

import com.zk.base.entity.BaseSysParam;
import com.zk.common.biz.generic.IBaseBiz;

/**
 * 系統參數相關的業務處理類
 * 
 * 
 */
public interface IBaseSysParamBiz extends IBaseBiz<BaseSysParam> {
	/*---------根据实际情况自行添加业务逻辑接口，注意如果通用接口能够满足您业务需求，这里可以不写---------*/
}
