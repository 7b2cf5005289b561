/*
 * Generic business base: each subclass names an entity and its DAO type, and get and save go
 * straight to that DAO. The class-level @Transactional runs each public call in a transaction,
 * which the DAO's getCurrentSession depends on.
 */
package com.zk.common.biz.generic;

import com.zk.common.dao.generic.IBaseDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * 通用业务实现，委托给泛型DAO
 * 
 * @param <T>
 *            实体类型
 * @param <D>
 *            DAO类型
 */
@Transactional
public abstract class BaseBiz<T, D extends IBaseDao<T>> implements IBaseBiz<T> {
	/**
	 * Spring picks the DAO bean by the generic type D declared by the concrete subclass.
	 */
	@Autowired
	protected D dao;

	@Override
	public T get(Integer id) {
		return this.dao.get(id);
	}

	@Override
	public void save(T entity) {
		this.dao.save(entity);
	}
}
