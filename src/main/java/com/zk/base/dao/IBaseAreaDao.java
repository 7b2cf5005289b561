/*
 * Area DAO with a bulk delete by ids and two lookups of top-level areas.
 */
package com.zk.base.dao;

import com.zk.base.entity.BaseArea;
import com.zk.common.dao.generic.IBaseDao;

import java.util.List;

/**
 * 区域DAO
 */
public interface IBaseAreaDao extends IBaseDao<BaseArea> {
	public void deleteAreaByIds(Integer[] ids);

	public List<BaseArea> findRootArea();

	public List<Integer> findRootAreaId();
}
