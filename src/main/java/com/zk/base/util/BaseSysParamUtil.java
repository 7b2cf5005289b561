package com.zk.base.util;

import com.zk.base.entity.BaseSysParam;
import com.zk.common.biz.generic.ICommonGenericBiz;
import com.zk.common.util.ApplicationContextUtil;

/**
 * 系统参数读取
 */
public class BaseSysParamUtil {

	/**
	 * Fetches the shared biz from the context on each call; it returns null when no parameter has
	 * that name.
	 */
	public BaseSysParam getSysParam(String name) {
		return ApplicationContextUtil.getContext().getBean(ICommonGenericBiz.class).get(BaseSysParam.class, "paramName", name);
	}
}
