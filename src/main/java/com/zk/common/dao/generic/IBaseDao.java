/*
 * Generic DAO contract for get by id, save and load all, per entity type.
 */
package com.zk.common.dao.generic;

import java.util.List;

/**
 * 通用DAO接口
 * 
 * @param <T>
 *            实体类型
 */
public interface IBaseDao<T> {
	public T get(Integer id);

	public void save(T entity);

	public List<T> getAll();
}
