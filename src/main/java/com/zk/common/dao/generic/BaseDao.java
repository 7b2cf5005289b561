/*
 * Hibernate base DAO that finds its entity class from the subclass's type argument and works on
 * the session bound to the current transaction.
 */
package com.zk.common.dao.generic;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.GenericTypeResolver;

/**
 * 基于Hibernate的通用DAO实现
 * 
 * @param <T>
 *            实体类型
 */
public abstract class BaseDao<T> implements IBaseDao<T> {
	@Autowired
	private SessionFactory sessionFactory;

	/**
	 * Resolved per instance from the subclass declaration; for example, BaseAreaDao extends
	 * BaseDao<BaseArea>, so this field holds BaseArea.class.
	 */
	@SuppressWarnings("unchecked")
	private final Class<T> entityClass = (Class<T>) GenericTypeResolver.resolveTypeArgument(getClass(), BaseDao.class);

	protected Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	@Override
	public T get(Integer id) {
		// Returns null when no row has this id.
		return getSession().get(entityClass, id);
	}

	@Override
	public void save(T entity) {
		// Inserts when the generated id is still null and otherwise updates the row with that id.
		getSession().saveOrUpdate(entity);
	}

	@Override
	public List<T> getAll() {
		// Loads every row of the entity with no ordering or limit.
		return getSession().createQuery("from " + entityClass.getName(), entityClass).list();
	}
}
