package com.zk.base.dao;

import com.zk.base.entity.BaseDbBackup;
import com.zk.common.dao.generic.IBaseDao;

/**
 * 数据库备份记录DAO
 */
public interface IBaseDbBackupDao extends IBaseDao<BaseDbBackup> {
}
