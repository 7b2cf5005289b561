/*
 * Tests the operation-log cleanup. execute(table, column, months) removes rows whose time column
 * is older than the kept months. It does nothing when no row qualifies or when the configured
 * driver is Oracle. The shipped schedule entry can be rewritten, which reschedules its trigger.
 */
package com.zk.base.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zk.AppTestSupport;
import com.zk.base.biz.IBaseDataCleanBiz;
import com.zk.base.entity.BaseOpLog;
import com.zk.base.entity.BaseXmlDataClean;
import com.zk.common.biz.generic.ICommonGenericBiz;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.ResourceUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class BaseDataCleanInitTest extends AppTestSupport {
	@Autowired
	private IBaseDataCleanBiz dataCleanBiz;

	@Autowired
	private ICommonGenericBiz commonGenericBiz;

	@Before
	public void clearLog() {
		// Every test starts with an empty log table.
		update("delete from BaseOpLog");
	}

	private BaseOpLog log(int monthsAgo) {
		Calendar calendar = Calendar.getInstance();
		// The op time is now minus whole months, so 8 is past a 6-month limit and 1 is not.
		calendar.add(Calendar.MONTH, -monthsAgo);
		BaseOpLog log = new BaseOpLog();
		log.setOpTime(calendar.getTime());
		persist(log);
		return log;
	}

	private boolean exists(BaseOpLog log) {
		return commonGenericBiz.get(BaseOpLog.class, "id", log.getId()) != null;
	}

	@Test
	public void executeDeletesOnlyRowsOlderThanKeptMonths() throws Exception {
		BaseOpLog old = log(8), recent = log(1);
		dataCleanBiz.execute("base_op_log", "op_time", "6");
		// With 6 kept months, the 8-month row is gone and the 1-month row stays.
		assertTrue(!exists(old) && exists(recent));
	}

	@Test
	public void cleanupRunsOnlyWhenCheckFindsRowsAndItsFailureIsRethrown() throws Exception {
		// rows of a view can be read but not deleted
		commonGenericBiz.executeSQL("create or replace view t4_log_view as select distinct op_time from base_op_log");
		try {
			log(1);
			// Only a recent row exists, so no delete is tried and the view raises no error. The
			// distinct keeps MySQL and MariaDB from deleting through this view.
			dataCleanBiz.execute("t4_log_view", "op_time", "6");
			log(8);
			try {
				// Now a row qualifies, so the delete runs against the view and its failure must
				// reach the caller.
				dataCleanBiz.execute("t4_log_view", "op_time", "6");
				fail("cleanup of a view must fail");
			} catch (Exception expected) {
			}
		} finally {
			commonGenericBiz.executeSQL("drop view t4_log_view");
		}
	}

	@Test
	public void noCheckQueryForTheDatabaseKindRunsNothing() throws Exception {
		BaseOpLog old = log(8);
		// Changes the shared live configuration so execute sees an Oracle driver; the finally
		// block restores the MySQL value.
		PropertiesUtil.getProperties().setProperty("datasource.driverClassName", "oracle.jdbc.OracleDriver");
		try {
			dataCleanBiz.execute("base_op_log", "op_time", "6");
		} finally {
			PropertiesUtil.getProperties().setProperty("datasource.driverClassName", "com.mysql.jdbc.Driver");
		}
		// Nothing ran, so the 8-month row survives.
		assertTrue(exists(old));
	}

	private BaseXmlDataClean entry(String keptMonth, String time) {
		BaseXmlDataClean dataClean = new BaseXmlDataClean();
		dataClean.setId("baseOpLogClean");
		dataClean.setKeptMonth(keptMonth);
		dataClean.setTime(time);
		return dataClean;
	}

	@Test
	public void shippedEntryScheduledAndRescheduledByUpdate() throws Exception {
		BaseXmlDataClean shipped = BaseDataCleanInit.dataCleanMap.get("baseOpLogClean");
		assertEquals("dataClean-base.xml", shipped.getXmlFilePath());
		assertEquals("base_op_log op_time 6 3:00",
				shipped.getTableName() + " " + shipped.getColumnName() + " " + shipped.getKeptMonth() + " " + shipped.getTime());
		// The time 3:00 becomes a cron with seconds 0, minutes 0 and hour 3, firing daily.
		assertEquals("0 0 3 * * ?", BaseDataCleanInit.triggerMap.get("baseOpLogClean").getExpression());
		try {
			// Writes the entry to modifyConf/dataClean-base.xml and updates both the in-memory
			// entry and its trigger.
			dataCleanBiz.updateSchedulerXml(entry("2", "5:30"));
			String file = new String(Files.readAllBytes(Paths.get(ResourceUtil.loadResourcesOne("modifyConf/dataClean-base.xml").getURI())),
					StandardCharsets.UTF_8);
			assertTrue(file, file.contains("<property name=\"keptMonth\">2</property>") && file.contains("<property name=\"time\">5:30</property>")
					&& file.contains("<cronExpression>0 0 5 * * ?</cronExpression>"));
			assertEquals("2", shipped.getKeptMonth());
			assertEquals("5:30", shipped.getTime());
			assertEquals("0 0 5 * * ?", BaseDataCleanInit.triggerMap.get("baseOpLogClean").getExpression());

			// the next run uses the new months
			BaseOpLog threeMonths = log(3), recent = log(1);
			// A trigger firing every second runs the job within the polling window of 50 tries 100
			// ms apart, about 5 seconds.
			BaseDataCleanInit.resetTrigger("baseOpLogClean", "* * * * * ?");
			for (int i = 0; i < 50 && exists(threeMonths); i++) {
				Thread.sleep(100);
			}
			// With kept months now 2, the 3-month row is deleted and the 1-month row kept.
			assertTrue(!exists(threeMonths) && exists(recent));

			// a refused time is reported and leaves the running schedule in place
			try {
				dataCleanBiz.updateSchedulerXml(entry("2", "24:00"));
				fail("24:00 accepted");
			} catch (RuntimeException expected) {
			}
			// The rejected update left the every-second trigger and the 2-month setting in place,
			// as the next deletion shows.
			assertEquals("* * * * * ?", BaseDataCleanInit.triggerMap.get("baseOpLogClean").getExpression());
			BaseOpLog later = log(3);
			for (int i = 0; i < 50 && exists(later); i++) {
				Thread.sleep(100);
			}
			assertTrue(!exists(later) && exists(recent));
		} finally {
			// Restores the shipped 6 months and 3:00; the final assertion confirms this through
			// the trigger.
			dataCleanBiz.updateSchedulerXml(entry("6", "3:00"));
		}
		assertEquals("0 0 3 * * ?", BaseDataCleanInit.triggerMap.get("baseOpLogClean").getExpression());
	}
}
