/*
 * Hibernate implementation of the area DAO, using HQL against BaseArea over the session supplied
 * by BaseDao.
 */
package com.zk.base.dao.impl;

import com.zk.base.dao.IBaseAreaDao;
import com.zk.base.entity.BaseArea;
import com.zk.common.dao.generic.BaseDao;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BaseAreaDao extends BaseDao<BaseArea> implements IBaseAreaDao {

	@Override
	public void deleteAreaByIds(Integer[] ids) {
		// A bulk HQL delete goes straight to the database: it neither cascades nor updates
		// BaseArea objects already loaded in the session.
		getSession().createQuery("delete from BaseArea where id in (:ids)").setParameterList("ids", Arrays.asList(ids)).executeUpdate();
	}

	@Override
	public List<BaseArea> findRootArea() {
		// Top-level areas are those with no parent, sorted by id so the list order is stable
		// between calls.
		return getSession().createQuery("from BaseArea where parentArea is null order by id", BaseArea.class).list();
	}

	@Override
	public List<Integer> findRootAreaId() {
		return getSession().createQuery("select id from BaseArea where parentArea is null order by id", Integer.class).list();
	}
}
