/*
 * Business service for BaseLanguageResourceStatistic records, offering only the generic IBaseBiz
 * operations.
 */
package com.zk.base.biz;

import com.zk.base.entity.BaseLanguageResourceStatistic;
import com.zk.common.biz.generic.IBaseBiz;

public interface IBaseLanguageResourceStisBiz extends IBaseBiz<BaseLanguageResourceStatistic> {
}
