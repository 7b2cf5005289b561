/*
 * Area entity forming a tree through a self-reference and owning a list of maps. Both collections
 * are eager, so loading one area pulls in its whole subtree of child areas, each with its maps,
 * through extra selects. The parent link, a JPA many-to-one, is eager by default as well.
 * BaseAreaDao queries roots by a null parent, and AuthUser holds areas in its set.
 */
package com.zk.base.entity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * 区域。子区域与地图随区域加载，脱离会话后仍可读取
 */
@Entity
@Table(name = "base_area")
public class BaseArea {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	private String code;

	private String name;

	private String remark;

	/**
	 * Owning side of the tree: setting this field, not adding to a parent's list, is what writes
	 * parent_id.
	 */
	@ManyToOne
	@JoinColumn(name = "parent_id")
	private BaseArea parentArea;

	/**
	 * Inverse side (mappedBy), so adding to this list alone does not persist the relation; SELECT
	 * mode loads each child list by its own query rather than a join.
	 */
	@OneToMany(mappedBy = "parentArea", fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private List<BaseArea> childAreaList = new ArrayList<BaseArea>();

	/**
	 * Also an inverse side: a map joins an area only through BaseMap.setArea.
	 */
	@OneToMany(mappedBy = "area", fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private List<BaseMap> mapList = new ArrayList<BaseMap>();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public BaseArea getParentArea() {
		return parentArea;
	}

	public void setParentArea(BaseArea parentArea) {
		this.parentArea = parentArea;
	}

	/**
	 * Returns the live list; a change here is seen by code holding this entity, but it is not
	 * written to the database.
	 */
	public List<BaseArea> getChildAreaList() {
		return childAreaList;
	}

	public List<BaseMap> getMapList() {
		return mapList;
	}
}
