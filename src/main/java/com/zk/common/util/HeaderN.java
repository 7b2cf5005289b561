/*
 * Names request parameters that are left out of the export page header. getValue gives the
 * parameter name.
 */
package com.zk.common.util;

/**
 * 从不显示在导出页头的参数
 */
public enum HeaderN {
	SORT_NAME("sortName"), SORT_ORDER("sortOrder");

	private final String value;

	private HeaderN(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
