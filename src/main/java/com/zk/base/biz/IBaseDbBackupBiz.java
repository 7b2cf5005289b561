/*
 * Business service for BaseDbBackup records, offering only the generic IBaseBiz operations.
 */
package com.zk.base.biz;

import com.zk.base.entity.BaseDbBackup;
import com.zk.common.biz.generic.IBaseBiz;

public interface IBaseDbBackupBiz extends IBaseBiz<BaseDbBackup> {

}
