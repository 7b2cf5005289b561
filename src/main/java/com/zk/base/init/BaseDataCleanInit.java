/*
 * At startup this bean reads every XML file under modifyConf/ on the classpath, builds a cleanup
 * entry per bean element and schedules it on its own task scheduler. dataCleanMap holds the
 * entries by id, while futureMap and triggerMap hold each id's current schedule. resetTrigger can
 * later swap an entry's cron expression; the scheduled task reads the entry from dataCleanMap and
 * passes table, column and months to IBaseDataCleanBiz. Spring must run afterPropertiesSet before
 * any call to resetTrigger, because only that method creates the scheduler and sets the static biz
 * reference.
 */
package com.zk.base.init;

import com.zk.base.biz.IBaseDataCleanBiz;
import com.zk.base.entity.BaseXmlDataClean;
import com.zk.common.util.ResourceUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 启动时读取 modifyConf/ 下的数据清理配置并按cron表达式定时执行。
 * 第i个 &lt;bean id&gt; 对应第i个 &lt;dataClean&gt; 与第i个 &lt;cronExpression&gt;。
 */
@Component
public class BaseDataCleanInit implements InitializingBean, DisposableBean {
	private static Logger logger = Logger.getLogger(BaseDataCleanInit.class);

	private static final String CONF_DIR = "modifyConf/";

	/**
	 * Public and mutable, so other code can edit an entry; each run reads the entry at fire time.
	 */
	public static Map<String, BaseXmlDataClean> dataCleanMap = new ConcurrentHashMap<String, BaseXmlDataClean>();

	/** 当前生效的触发器 */
	static final Map<String, CronTrigger> triggerMap = new ConcurrentHashMap<String, CronTrigger>();

	/**
	 * Holds the running schedule per id, so a reschedule can cancel the previous one.
	 */
	private static final Map<String, ScheduledFuture<?>> futureMap = new ConcurrentHashMap<String, ScheduledFuture<?>>();

	/**
	 * Static so the static resetTrigger can reach it; null until afterPropertiesSet runs.
	 */
	private static ThreadPoolTaskScheduler scheduler;

	/**
	 * Static copy of the injected bean for use inside the static scheduled lambdas.
	 */
	private static IBaseDataCleanBiz dataCleanBiz;

	@Autowired
	private IBaseDataCleanBiz baseDataCleanBiz;

	@Override
	public void afterPropertiesSet() throws Exception {
		dataCleanBiz = baseDataCleanBiz;
		// With the default pool size of one thread, cleanups never run concurrently.
		scheduler = new ThreadPoolTaskScheduler();
		scheduler.setThreadNamePrefix("dataClean-");
		scheduler.initialize();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止解析外部实体
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// Parameter entities are disabled as well, so the files' DTDs cannot pull in external
		// content.
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		for (Resource resource : ResourceUtil.loadResources(CONF_DIR + "**/*.xml")) {
			String url = resource.getURL().toString();
			// Path relative to the config folder, e.g. a URL ending in modifyConf/a/b.xml gives
			// "a/b.xml".
			String xmlFilePath = url.substring(url.lastIndexOf(CONF_DIR) + CONF_DIR.length());
			Document doc = factory.newDocumentBuilder().parse(resource.getInputStream());
			// Entries are matched by position: the i-th bean uses the i-th dataClean and the i-th
			// cronExpression in the same file, so each file needs at least as many of those
			// elements as beans.
			NodeList beans = doc.getElementsByTagName("bean");
			for (int i = 0; i < beans.getLength(); i++) {
				BaseXmlDataClean dataClean = new BaseXmlDataClean();
				dataClean.setId(((Element) beans.item(i)).getAttribute("id"));
				dataClean.setXmlFilePath(xmlFilePath);
				// Takes every descendant element of the dataClean and dispatches on its name
				// attribute; unknown names are ignored, and a missing one leaves that field null.
				NodeList properties = ((Element) doc.getElementsByTagName("dataClean").item(i)).getElementsByTagName("*");
				for (int j = 0; j < properties.getLength(); j++) {
					Element property = (Element) properties.item(j);
					String value = property.getTextContent().trim();
					switch (property.getAttribute("name")) {
					case "tableName":
						dataClean.setTableName(value);
						break;
					case "columnName":
						dataClean.setColumnName(value);
						break;
					case "keptMonth":
						dataClean.setKeptMonth(value);
						break;
					case "time":
						dataClean.setTime(value);
						break;
					default:
						break;
					}
				}
				// Stored before scheduling because the task looks the entry up by id; a repeated
				// id in a later file replaces the earlier entry and its schedule.
				dataCleanMap.put(dataClean.getId(), dataClean);
				resetTrigger(dataClean.getId(), doc.getElementsByTagName("cronExpression").item(i).getTextContent().trim());
			}
		}
	}

	@Override
	public void destroy() {
		scheduler.shutdown();
	}

	/**
	 * 以新的cron表达式重新调度某一清理项
	 * 
	 * @param id
	 * @param cronExpression
	 */
	public static void resetTrigger(String id, String cronExpression) {
		// 先校验表达式，无效时原调度保持不变
		CronTrigger trigger = new CronTrigger(cronExpression);
		// Removing before cancelling means the id has no stale future if the new schedule fails to
		// register.
		ScheduledFuture<?> old = futureMap.remove(id);
		if (old != null) {
			// Passing false lets a cleanup already running finish; only future firings stop.
			old.cancel(false);
		}
		// The trigger is recorded before scheduling, so triggerMap shows the new expression as
		// soon as the old one is cancelled.
		triggerMap.put(id, trigger);
		futureMap.put(id, scheduler.schedule(() -> {
			// Looked up on each firing, so changes to the map entry apply without rescheduling.
			BaseXmlDataClean dataClean = dataCleanMap.get(id);
			try {
				dataCleanBiz.execute(dataClean.getTableName(), dataClean.getColumnName(), dataClean.getKeptMonth());
			} catch (Exception e) {
				logger.error("exception：", e);
			}
		}, trigger));
		logger.info("data clean " + id + " scheduled: " + cronExpression);
	}
}
