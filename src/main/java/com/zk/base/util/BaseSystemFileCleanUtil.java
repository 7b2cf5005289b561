/*
 * Builds a database-specific cleanup statement and a check statement by filling a template from
 * dataCleanSql.xml with table, column and month count.
 */
package com.zk.base.util;

import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.ResourceUtil;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 按数据库类型从 dataCleanSql.xml 生成数据清理语句
 */
public class BaseSystemFileCleanUtil {

	/**
	 * @return {清理语句, 检查语句}；无当前数据库类型的配置时为 ""
	 */
	public static String[] getSqlFromXml(String tableName, String columnName, String keptMonth) throws Exception {
		// Lower-cased so it can be compared against the kind attribute of each database entry.
		String driver = PropertiesUtil.getValue("datasource.driverClassName").toLowerCase();
		Element root = new SAXReader().read(ResourceUtil.loadResourcesOneAsInputStream("dataCleanSql.xml")).getRootElement();
		for (Element database : root.elements("database")) {
			// The kind only has to occur inside the driver class name; the first database entry
			// that matches wins, so more specific kinds must come first.
			if (driver.contains(database.attributeValue("kind"))) {
				return new String[] { fill(database.elementText("cleanup"), tableName, columnName, keptMonth),
						fill(database.elementText("check"), tableName, columnName, keptMonth) };
			}
		}
		// Two empty strings mean no entry for this driver; callers get no statements rather than
		// an exception.
		return new String[] { "", "" };
	}

	private static String fill(String sql, String tableName, String columnName, String keptMonth) {
		// String.replace fills every occurrence of a slot; keptMonth is parsed and reprinted, so "
		// 06" becomes "6" and non-digits throw NumberFormatException.
		return sql.trim().replace("{tableName}", tableName).replace("{columnName}", columnName).replace("{keptMonth}",
				String.valueOf(Integer.parseInt(keptMonth.trim())));
	}
}
