/*
 * Named system parameter stored as a string pair; BaseSysParamUtil reads rows by name.
 */
package com.zk.base.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 系统参数
 */
@Entity
@Table(name = "base_sys_param")
public class BaseSysParam {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	/**
	 * The lookup key for BaseSysParamUtil.getSysParam. The column is not declared unique, so with
	 * duplicate names that lookup returns only one of the rows.
	 */
	@Column(name = "param_name")
	private String paramName;

	@Column(name = "param_value")
	private String paramValue;

	public Integer getId() {
		return id;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}
}
