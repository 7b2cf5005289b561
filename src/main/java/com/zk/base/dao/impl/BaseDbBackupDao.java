/*
 * DAO for backup records; every operation comes from BaseDao, which resolves BaseDbBackup from the
 * type argument.
 */
package com.zk.base.dao.impl;

import com.zk.base.dao.IBaseDbBackupDao;
import com.zk.base.entity.BaseDbBackup;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class BaseDbBackupDao extends BaseDao<BaseDbBackup> implements IBaseDbBackupDao {
}
