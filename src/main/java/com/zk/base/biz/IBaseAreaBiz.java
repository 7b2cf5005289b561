package com.zk.base.biz;

import com.zk.auth.entity.AuthUser;
import com.zk.base.entity.BaseArea;
import com.zk.common.bean.TreeBean;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.List;

/**
 * Area operations. In BaseAreaBiz a null id in edit means insert, and getAllChildAreaIds returns
 * descendant ids joined with commas.
 */
public interface IBaseAreaBiz extends IBaseBiz<BaseArea> {
	/**
	 * 增加区域，可通过主键id进行判断
	 * 
	 * @param baseArea
	 */
	public void edit(BaseArea baseArea);

	/**
	 * 区域分类批量删除，并验证可删性
	 * 
	 * @param ids
	 */
	public void deleteAreaByIds(Integer[] ids);

	/**
	 * 找到根区域
	 * 
	 * @return
	 */
	public List<BaseArea> findRootArea();

	/**
	 * 找到根区域的ID集合
	 * 
	 * @return
	 */
	public List<Integer> findRootAreaId();

	/**
	 * 如果是超级管理员，过滤器集合为空； 如果不是，则按照人的所属区域设定过过滤器（检索条件）
	 * 
	 * @param user
	 * @return
	 */
	public List<Integer> getFilterAreaId(AuthUser user);

	/**
	 * 获取加入业务权限后的区域树数据
	 * 
	 * @param user
	 *            系统当前登录用户
	 * @return 返回的区域树
	 */
	public TreeBean getAreaTree(AuthUser user);

	/**
	 * 获得所有子区域
	 * 
	 * @param areaIds
	 *            系统当前已有所有allAreaIds
	 * @param baseArea
	 *            目标区域
	 * @return 返回的区
	 */
	public StringBuffer getAllChildAreaIds(StringBuffer areaIds, BaseArea baseArea);
}
