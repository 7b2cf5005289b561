/*
 * Dictionary header entity; its code is what BaseCodeDirective matches to pick the values for one
 * drop-down.
 */
package com.zk.base.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 数据字典（系统基础代码）
 */
@Entity
@Table(name = "base_dictionary")
public class BaseDictionary {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	private String code;

	public void setCode(String code) {
		this.code = code;
	}
}
