package com.zk.common.biz.generic;

import java.util.List;

/**
 * 通用查询与执行
 */
public interface ICommonGenericBiz {
	/**
	 * 执行SQL：查询返回结果行List，其他语句返回更新条数
	 */
	public Object executeSQL(String sql);

	/**
	 * 获取属性等于给定值的实体，无则返回null
	 */
	public <T> T get(Class<T> entityClass, String property, Object value);

	/**
	 * 分页查询HQL，返回第start至end-1行
	 */
	public List<?> findLimit(String hql, int start, int end, Object[] params);
}
