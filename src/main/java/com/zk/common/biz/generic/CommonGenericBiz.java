/*
 * Transactional service for ad hoc work: it runs raw SQL, fetches a single entity by one property,
 * and runs positional HQL over a row range.
 */
package com.zk.common.biz.generic;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 通用查询与执行
 */
@Service("commonGenericBiz")
@Transactional
public class CommonGenericBiz implements ICommonGenericBiz {
	@Autowired
	private SessionFactory sessionFactory;

	private Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	@Override
	public Object executeSQL(String sql) {
		// The statement kind is chosen from its leading keyword after trimming and lower-casing,
		// so "  SELECT 1" counts as a query.
		String head = sql.trim().toLowerCase();
		if (head.startsWith("select") || head.startsWith("show") || head.startsWith("with")) {
			return getSession().createNativeQuery(sql).list();
		}
		// Any other statement is run as an update and returns the affected row count as an
		// Integer.
		return getSession().createNativeQuery(sql).executeUpdate();
	}

	@Override
	public <T> T get(Class<T> entityClass, String property, Object value) {
		// The property name is placed into the HQL text, so it has to be a mapped property name;
		// only the value is bound as ?1.
		List<T> list = getSession().createQuery("from " + entityClass.getName() + " e where e." + property + " = ?1", entityClass)
				.setParameter(1, value).setMaxResults(1).list();
		// With no ordering, any one of several matching rows may come back.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<?> findLimit(String hql, int start, int end, Object[] params) {
		Query<?> query = getSession().createQuery(hql);
		for (int i = 0; i < params.length; i++) {
			query.setParameter(i + 1, params[i]);
		}
		// Rows start to end-1 are returned, e.g. start 20 and end 30 give 10 rows; params must be
		// non-null, ordered to match ?1, ?2 and so on.
		return query.setFirstResult(start).setMaxResults(end - start).list();
	}
}
