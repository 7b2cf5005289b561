/*
 * Plain holder for one cleanup entry read by BaseDataCleanInit, filled from the bean id, the file
 * path and the named properties of the XML.
 */
package com.zk.base.entity;

/**
 * 数据定时清理配置项（来自 modifyConf/ 下的XML，非实体）
 */
public class BaseXmlDataClean {
	/**
	 * The XML bean id, used as the key in dataCleanMap and for the schedule.
	 */
	private String id;

	/** 相对 modifyConf/ 的文件路径 */
	private String xmlFilePath;

	/**
	 * Placed verbatim in the {tableName} slot of the cleanup SQL.
	 */
	private String tableName;

	/**
	 * Placed verbatim in the {columnName} slot; it is the column compared with the retention
	 * period.
	 */
	private String columnName;

	/**
	 * Kept as text here; it is parsed as an int only when the SQL is built, so a non-numeric value
	 * fails at run time.
	 */
	private String keptMonth;

	/** 执行时间，如 3:00 */
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getXmlFilePath() {
		return xmlFilePath;
	}

	public void setXmlFilePath(String xmlFilePath) {
		this.xmlFilePath = xmlFilePath;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getKeptMonth() {
		return keptMonth;
	}

	public void setKeptMonth(String keptMonth) {
		this.keptMonth = keptMonth;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
