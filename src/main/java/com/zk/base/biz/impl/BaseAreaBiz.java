/*
 * Area management built on the generic BaseBiz and its DAO. Each save or delete is followed by a
 * matching notification to BaseAreaInnerInvoke. getAreaTree starts from the DAO's root areas and
 * recurses through getChildAreaList via buildTree. canAccess decides for each node whether it
 * appears, and the accessible descendants of a hidden node are lifted to that node's parent.
 * getAllChildAreaIds collects descendant ids, depth first, into a comma-separated buffer.
 */
package com.zk.base.biz.impl;

import com.zk.auth.entity.AuthUser;
import com.zk.base.biz.IBaseAreaBiz;
import com.zk.base.dao.IBaseAreaDao;
import com.zk.base.entity.BaseArea;
import com.zk.base.innerinvoke.bean.BaseAreaBean;
import com.zk.base.innerinvoke.impl.BaseAreaInnerInvoke;
import com.zk.common.bean.TreeBean;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.exception.ZKBusinessException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BaseAreaBiz extends BaseBiz<BaseArea, IBaseAreaDao> implements IBaseAreaBiz {
	private static Logger logger = Logger.getLogger(BaseAreaBiz.class);

	@Autowired
	private BaseAreaInnerInvoke baseAreaInnerInvoke;

	@Override
	public void edit(BaseArea baseArea) {
		// The operation is add when the incoming id is null and edit otherwise. For edit, only
		// code, name, remark and parent are copied onto the stored entity, so its other fields are
		// kept.
		String operation = "edit";
		if (baseArea.getId() == null) {
			operation = "add";
		} else {
			BaseArea areaExist = this.get(baseArea.getId());
			areaExist.setCode(baseArea.getCode());
			areaExist.setName(baseArea.getName());
			areaExist.setRemark(baseArea.getRemark());
			areaExist.setParentArea(baseArea.getParentArea());
			baseArea = areaExist;
		}

		BaseAreaBean bean = new BaseAreaBean(baseArea);
		bean.setOperation(operation);

		this.save(baseArea);

		// The inner-invoke notification is sent only after the save has run.
		this.baseAreaInnerInvoke.edit(bean);
	}

	@Override
	public void deleteAreaByIds(Integer[] ids) {
		List<Integer> list = new ArrayList<Integer>();
		// Every id is checked before anything is deleted, and the first failing check throws. Area
		// 1, areas with children and areas with maps can't be removed, and in that case none of
		// the given ids are deleted.
		for (Integer id : ids) {
			BaseArea obj = this.get(id);
			// 不可删除系统初始数据
			if (obj.getId().intValue() == 1) {
				throw new ZKBusinessException("${common_prompt_initDataCanNotDel}");
			}
			if (obj.getChildAreaList().size() > 0) {
				throw new ZKBusinessException("${base_area_existChildArea}");
			}
			if (obj.getMapList().size() > 0) {
				throw new ZKBusinessException("${base_area_existMap}");
			}
			list.add(id);
		}
		if (list.size() == ids.length) {
			BaseAreaBean bean = new BaseAreaBean(null);
			bean.setIds(ids);


			// The DAO delete runs first, then the del notification is sent with the same ids
			// array.
			this.dao.deleteAreaByIds(ids);

			this.baseAreaInnerInvoke.del(bean);
		}
	}

	/**
	 * 找到根区域的完整信息
	 * 
	 * @return
	 */
	@Override
	public List<BaseArea> findRootArea() {
		return this.dao.findRootArea();
	}

	@Override
	public List<Integer> findRootAreaId() {
		return this.dao.findRootAreaId();
	}

	@Override
	public List<Integer> getFilterAreaId(AuthUser user) {
		// A superuser gets an empty list, meaning no area filter. Any other user gets the ids of
		// their assigned areas, which is also empty if they have none.
		boolean isSuperuser = user.getIsSuperuser();
		List<Integer> filterAreaIdList = new ArrayList<Integer>();

		if (!isSuperuser) {
			Set<BaseArea> areaSet = user.getAreaSet();
			for (BaseArea area : areaSet) {
				filterAreaIdList.add(area.getId());
			}
		}
		return filterAreaIdList;
	}

	@Override
	public TreeBean getAreaTree(AuthUser user) {
		TreeBean tree = new TreeBean();
		// Synthetic root with id 0; the accessible root areas, or their lifted descendants, become
		// its items.
		tree.setId(0);

		// 根据根区域 进行无极向下扫描
		List<BaseArea> rootAreas = this.findRootArea();

		for (BaseArea area : rootAreas) {
			buildTree(tree, area, user);
		}
		return tree;
	}

	/**
	 * 无极向下递归循环 直到最后一层无子分支
	 * 
	 * @param tree
	 * @param area
	 * @param user
	 */
	private void buildTree(TreeBean tree, BaseArea area, AuthUser user) {
		// Children are built first, into subTree, so that if this area turns out to be hidden, its
		// finished child nodes can be moved up.
		TreeBean subTree = new TreeBean();

		// 查找子区域并处理
		List<BaseArea> subAreas = area.getChildAreaList();
		if (subAreas != null && subAreas.size() > 0) {
			for (BaseArea subArea : subAreas) {
				buildTree(subTree, subArea, user);
			}
		}

		// 当前区域
		if (canAccess(user, area.getId())) {
			subTree.setId(area.getId());
			subTree.setText(area.getName());
			subTree.setOpen(1);
			tree.getItem().add(subTree);
		} else {
			// 无权限，则跳过本节点
			for (TreeBean treeBean : subTree.getItem()) {
				tree.getItem().add(treeBean);
			}
			subTree.setItem(null);
		}

	}

	/**
	 * 可访问的区域
	 * 
	 * @param user
	 * @param areaId
	 * @return
	 */
	private boolean canAccess(AuthUser user, Integer areaId) {
		boolean isSuperuser = user.getIsSuperuser();
		if (!isSuperuser) {
			Set<BaseArea> areaSet = user.getAreaSet();
			// A non-superuser with no assigned areas is treated as having every area from
			// dao.getAll(), so every node is visible. This lookup runs once for each node visited.
			if (areaSet.size() == 0) {
				areaSet = new HashSet<BaseArea>(this.dao.getAll());
			}
			for (BaseArea area : areaSet) {
				if (area.getId().equals(areaId)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public StringBuffer getAllChildAreaIds(StringBuffer areaIds, BaseArea baseArea) {
		// 查找子区域并处理
		List<BaseArea> subAreas = baseArea.getChildAreaList();
		// Depth first: each child id is appended with a leading comma, followed by that child's
		// descendants.
		if (subAreas.size() > 0) {
			for (BaseArea area : subAreas) {
				areaIds.append("," + area.getId());
				getAllChildAreaIds(areaIds, area);
			}
		}
		// Inner recursive calls return stripped copies that are ignored, and they keep appending
		// to the caller's buffer. For example, starting from an empty buffer, an area with
		// children 2 (which has child 4) and 3 builds ",2,4,3" and returns "2,4,3".
		if (areaIds != null && areaIds.toString().startsWith(",")) {
			areaIds = new StringBuffer(areaIds.substring(1, areaIds.length()));
		}
		return areaIds;
	}
}
