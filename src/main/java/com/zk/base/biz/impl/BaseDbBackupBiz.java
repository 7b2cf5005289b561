/*
 * Service for BaseDbBackup records that adds nothing to BaseBiz, so every operation comes from the
 * generic base with IBaseDbBackupDao as its DAO type.
 */
package com.zk.base.biz.impl;

import com.zk.base.biz.IBaseDbBackupBiz;
import com.zk.base.dao.IBaseDbBackupDao;
import com.zk.base.entity.BaseDbBackup;
import com.zk.common.biz.generic.BaseBiz;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class BaseDbBackupBiz extends BaseBiz<BaseDbBackup, IBaseDbBackupDao> implements IBaseDbBackupBiz {
	private static Logger logger = Logger.getLogger(BaseDbBackupBiz.class);
}
