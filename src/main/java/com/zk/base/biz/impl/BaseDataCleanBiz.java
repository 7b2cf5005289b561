/*
 * Runs the data cleanup for one table and keeps the stored cleanup schedule in step. execute gets
 * a pair of SQL statements from BaseSystemFileCleanUtil.getSqlFromXml. It runs the second as a
 * check query and runs the first only when that query returns rows. updateSchedulerXml finds the
 * configuration file through the static BaseDataCleanInit.dataCleanMap, so the map must already
 * hold an entry for the given id. It then writes the changed XML back to the same modifyConf/
 * resource.
 */
package com.zk.base.biz.impl;

import com.zk.base.biz.IBaseDataCleanBiz;
import com.zk.base.entity.BaseXmlDataClean;
import com.zk.base.init.BaseDataCleanInit;
import com.zk.base.util.BaseSystemFileCleanUtil;
import com.zk.common.biz.generic.ICommonGenericBiz;
import com.zk.common.util.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 数据定时清理
 * 
 * 
 */
@Service
public class BaseDataCleanBiz implements IBaseDataCleanBiz {
	@Autowired
	private ICommonGenericBiz commonGenericBiz;

	private static Logger logger = Logger.getLogger(BaseDataCleanBiz.class);

	/**
	 * 执行数据清理逻辑
	 * 
	 * @param tableName
	 * @param columnName
	 * @param keptMonth
	 * @throws Exception
	 */
	@Override
	public void execute(String tableName, String columnName, String keptMonth) throws Exception {
		String[] sqlArray = BaseSystemFileCleanUtil.getSqlFromXml(tableName, columnName, keptMonth);
		// Index 1 is the check query and index 0 the cleanup statement; an empty check query skips
		// the cleanup entirely.
		if (!"".equals(sqlArray[1])) {
			// The result is cast to a List, and the cleanup statement runs only when at least one
			// row comes back.
			List<?> results = (List<?>) this.commonGenericBiz.executeSQL(sqlArray[1]);
			// 查询到数据时才执行清理语句
			if (results.size() != 0) {
				try {
					this.commonGenericBiz.executeSQL(sqlArray[0]);
				} catch (Exception e) {
					logger.error("exception：", e);
					// The exception is logged, then rethrown unchanged, so the caller still
					// receives it.
					throw e;
				}
			}

		}
	}

	/**
	 * 修改定时任务xml配置文件
	 * 
	 * @param dataClean
	 */
	@Override
	public void updateSchedulerXml(BaseXmlDataClean dataClean) {
		// Updates the XML file under modifyConf/, the in-memory dataCleanMap entry and the trigger
		// together, so the running schedule and the stored file agree. Any error is logged, then
		// rethrown so the caller sees the failure.
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 获取指定xml文件路径（dataMap中定义好的包含文件名称等完整路径）
			String xmlfilepath = BaseDataCleanInit.dataCleanMap.get(dataClean.getId()).getXmlFilePath();
			InputStream in = ResourceUtil.loadResourcesOne("modifyConf/" + xmlfilepath).getInputStream();

			Document doc = builder.parse(in);

			// 修改xml中对应节点的值，同时同步内存中的配置
			NodeList confNodes = doc.getElementsByTagName("bean");
			for (int i = 0; i < confNodes.getLength(); i++) {
				if (confNodes.item(i).getAttributes().getNamedItem("id").getNodeValue().equals(dataClean.getId())) {
					// The i-th dataClean element, and further down the i-th cronExpression
					// element, are taken to belong to the i-th bean. The file must therefore list
					// one of each per bean, in the same order.
					Element beanElement = (Element) doc.getElementsByTagName("dataClean").item(i);
					NodeList beanNodes = beanElement.getChildNodes();
					for (int j = 0; j < beanNodes.getLength(); j++) {
						if (beanNodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
							// Each element child must carry a name attribute; only the properties
							// named keptMonth and time are changed.
							if (beanNodes.item(j).getAttributes().getNamedItem("name").getNodeValue().equals("keptMonth")) {
								beanNodes.item(j).getFirstChild().setNodeValue(dataClean.getKeptMonth());
								// The XML text node and the in-memory dataCleanMap entry are set
								// to the same value.
								BaseDataCleanInit.dataCleanMap.get(dataClean.getId()).setKeptMonth(dataClean.getKeptMonth());
							}
							if (beanNodes.item(j).getAttributes().getNamedItem("name").getNodeValue().equals("time")) {
								beanNodes.item(j).getFirstChild().setNodeValue(dataClean.getTime());
								BaseDataCleanInit.dataCleanMap.get(dataClean.getId()).setTime(dataClean.getTime());
								// Only the hour is kept. For example, "02:30" gives "0 0 02 * *
								// ?", a cron expression (seconds first) that fires every day at
								// 02:00:00, so the minutes are dropped.
								String hour = dataClean.getTime().split(":")[0];
								String cronExpression = "0 0 " + hour + " * * ?";
								doc.getElementsByTagName("cronExpression").item(i).getFirstChild().setNodeValue(cronExpression);
								// The trigger and dataCleanMap are updated inside the loop, before
								// the document is written back below.
								BaseDataCleanInit.resetTrigger(dataClean.getId(), cronExpression);
							}
						}
					}
				}
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			// Writing goes through new File(url.toURI()), which needs the modifyConf/ resource to
			// resolve to a plain file on disk and not to an entry inside a jar.
			URL url = ResourceUtil.loadResourcesOne("modifyConf/" + xmlfilepath).getURL();
			try (FileOutputStream out = new FileOutputStream(new File(url.toURI()))) {
				// A default Transformer writes the whole modified DOM, replacing the file's
				// previous content.
				t.transform(new DOMSource(doc), new StreamResult(out));
			}
		} catch (Exception e) {
			logger.error("exception", e);
			// Wrapped in a RuntimeException because the interface method declares no checked
			// exceptions.
			throw new RuntimeException(e);
		}

	}

}
