/*
 * Map entity placed in an area; it holds the owning link that fills BaseArea.mapList.
 */
package com.zk.base.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 区域内放置的地图
 */
@Entity
@Table(name = "base_map")
public class BaseMap {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	private String name;

	/**
	 * Setting this writes area_id and is the only way a map becomes part of an area's list.
	 */
	@ManyToOne
	@JoinColumn(name = "area_id")
	private BaseArea area;

	public Integer getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setArea(BaseArea area) {
		this.area = area;
	}
}
