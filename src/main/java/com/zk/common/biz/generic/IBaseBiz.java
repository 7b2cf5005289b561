package com.zk.common.biz.generic;

/**
 * 通用业务接口
 * 
 * @param <T>
 *            实体类型
 */
public interface IBaseBiz<T> {
	/**
	 * 按主键获取
	 */
	public T get(Integer id);

	/**
	 * 保存（新增或修改）
	 */
	public void save(T entity);
}
