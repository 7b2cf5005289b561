/*
 * Each constant pairs a query parameter name with the type of its value, Date or String, and the
 * column key used on the header row.
 */
package com.zk.common.util;

import java.util.Date;

/**
 * 需要显示在导出页头的查询参数。结束时间须在开始时间之前：filter:eventTime 也包含 eventTime，首个匹配生效。
 */
public enum HeaderY {
	/**
	 * TO_TIME and BEGIN_TIME both use the BEGIN_TIME column key, so the two times share one header
	 * key.
	 */
	TO_TIME(ExportUtil.TO_TIME, Date.class, ExportUtil.BEGIN_TIME),
	BEGIN_TIME(ExportUtil.BEGIN_TIME, Date.class, ExportUtil.BEGIN_TIME),
	DEPT_NAME(ExportUtil.DEPT_NAME, String.class, ExportUtil.DEPT_NAME);

	private final String name;

	private final Class<?> type;

	/** 页头行使用的列key */
	private final String suffix;

	private HeaderY(String name, Class<?> type, String suffix) {
		this.name = name;
		this.type = type;
		this.suffix = suffix;
	}

	public String getName() {
		return name;
	}

	public Class<?> getType() {
		return type;
	}

	public String getSuffix() {
		return suffix;
	}
}
