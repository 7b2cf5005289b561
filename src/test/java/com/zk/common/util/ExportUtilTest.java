/*
 * Drives the report export end to end in PDF, XLS, CSV, TXT and HTML, then reads each response
 * back with the matching library to check titles, headers, converted values and dates. params
 * builds the shared parameter map from the current request and response; export runs it and checks
 * the attachment file name. setUp stores an encrypted company name that the PDF must show in plain
 * text. Further tests cover rows from a raw SQL string, concurrent exports, fonts picked by
 * language, grouped column heads, page-header lines, HQL building and ranged data loading. The
 * JDBC string is static and cleared after each test.
 */
package com.zk.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zk.AppTestSupport;
import com.zk.base.entity.BaseArea;
import com.zk.base.entity.BaseSysParam;
import com.zk.common.biz.generic.ICommonGenericBiz;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.codehaus.jettison.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

public class ExportUtilTest extends AppTestSupport {
	/**
	 * Plain bean rows for the export; it takes name, status and eventTime through the getters
	 * named by the JSON column keys.
	 */
	public static class Row {
		private final String name;

		private final String status;

		private final Date eventTime;

		public Row(String name, String status, Date eventTime) {
			this.name = name;
			this.status = status;
			this.eventTime = eventTime;
		}

		public String getName() {
			return name;
		}

		public String getStatus() {
			return status;
		}

		public Date getEventTime() {
			return eventTime;
		}
	}

	@Before
	public void setUp() throws Exception {
		// The company name row is replaced on every run so the insert below cannot clash with an
		// earlier one.
		login("admin", "admin", "en_US");
		update("delete from BaseSysParam where paramName = ?1", "companyName");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("zkBaseSysParamK1".getBytes(StandardCharsets.UTF_8), "AES"));
		BaseSysParam param = new BaseSysParam();
		param.setParamName("companyName");
		// The value is stored AES-encrypted and Base64-encoded; the PDF tests expect the plain
		// name in the output, so the export decrypts it.
		param.setParamValue(Base64.getEncoder().encodeToString(cipher.doFinal("Acme's Testing Ltd".getBytes(StandardCharsets.UTF_8))));
		persist(param);
	}

	@After
	public void tearDown() {
		// The JDBC string is static state; clearing it lets later tests take their rows from
		// PARAM_DATASOURCE again.
		ExportUtil.setJdbcString(null);
	}

	/**
	 * The map is read from the request and response fields at call time, so a test that rebinds
	 * must call params after rebinding.
	 */
	private Map<String, Object> params(String type) throws Exception {
		// Keys are row properties and values are the header labels.
		JSONObject columns = new JSONObject();
		columns.put("name", "Name");
		columns.put("status", "Status");
		columns.put("eventTime", "Time");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(ExportUtil.PARAM_REPORT_TYPE, type);
		params.put(ExportUtil.PARAM_FILENAME_PREFIX, "rows");
		params.put(ExportUtil.PARAM_EXPORT_TYPE, ExportUtil.PARAM_EXPORT_TYPE_COMMON);
		params.put(ExportUtil.PARAM_TABLE_NAME, "Row list");
		params.put(ExportUtil.PARAM_JSON_COLUMN, columns);
		params.put(ExportUtil.PARAM_DATASOURCE, Arrays.asList(new Row("alpha", "1", date("2026-03-04 05:06:07")),
				new Row("beta", "0", date("2026-03-05 06:07:08"))));
		// FIELD_DATELONG formats eventTime as "yyyy-MM-dd HH:mm:ss", as the assertions expect.
		params.put(ExportUtil.PARAM_FIELD_CONSTRAINT, Collections.singletonMap("eventTime", ExportUtil.FIELD_DATELONG));
		// Each "raw=shown" pair converts status, so "1" prints as "On" and "0" as "Off".
		params.put(ExportUtil.PARAM_CONTENT_CONVER, Collections.singletonMap("status", Arrays.asList("0=Off", "1=On")));
		params.put(ExportUtil.PARAM_PAGEHEADER_PARAM, ExportUtil.getPageHeaderParam("name=al", columns));
		params.put(ExportUtil.PARAM_REQUEST, request);
		params.put(ExportUtil.PARAM_RESPONSE, response);
		return params;
	}

	private static Date date(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
	}

	private byte[] export(Map<String, Object> params) throws Exception {
		ExportUtil.exportReportToFile(params);
		String disposition = response.getHeader("Content-Disposition");
		String type = ((String) params.get(ExportUtil.PARAM_REPORT_TYPE)).toLowerCase();
		// The file name must be prefix, underscore, 14 digits and the lower-cased report type, for
		// example rows_<14 digits>.pdf.
		assertTrue(disposition, disposition.matches("attachment;filename=\"" + params.get(ExportUtil.PARAM_FILENAME_PREFIX) + "_\\d{14}\\." + type + "\""));
		return response.getContentAsByteArray();
	}

	@Test
	public void pdf() throws Exception {
		Map<String, Object> params = params("PDF");
		// The value has apostrophes, so the header line shows text with quotes passed through, and
		// the label comes from the nested "dept.name" column.
		params.put(ExportUtil.PARAM_PAGEHEADER_PARAM, ExportUtil.getPageHeaderParam("dept.name=O'Brien's team", new JSONObject().put("dept.name", "Department")));
		PdfReader reader = new PdfReader(export(params));
		// Text is extracted from page 1 only, so every expected string must appear there.
		String text = new PdfTextExtractor(reader).getTextFromPage(1);
		for (String expected : new String[] { "Acme's Testing Ltd", "Department: O'Brien's team", "Row list", "Name", "alpha", "On", "beta", "Off", "2026-03-04 05:06:07",
				"Created on:", "Copyright" }) {
			assertTrue(expected + " in " + text, text.contains(expected));
		}
	}

	@Test
	public void xls() throws Exception {
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(export(params("XLS")))).getSheetAt(0);
		List<String> cells = new ArrayList<String>();
		// Every cell is read as a string, which shows the date was written as formatted text.
		sheet.forEach(row -> row.forEach(cell -> cells.add(cell.getStringCellValue())));
		assertTrue(cells.toString(), cells.containsAll(Arrays.asList("Row list", "Name", "Status", "Time", "alpha", "On", "2026-03-04 05:06:07")));
	}

	@Test
	public void csvTxtHtml() throws Exception {
		// The CSV comes out in UTF-16 with tab separators.
		String csv = new String(export(params("CSV")), StandardCharsets.UTF_16);
		assertTrue(csv, csv.contains("alpha\tOn\t2026-03-04 05:06:07"));
		// Rebinding comes before params, which picks up the new request and response.
		bindRequest();
		assertTrue(new String(export(params("TXT")), StandardCharsets.UTF_8).contains("beta"));
		bindRequest();
		String html = new String(export(params("HTML")), StandardCharsets.UTF_8);
		assertTrue(html.contains("alpha") && html.contains("Off"));
	}

	@Test
	public void specialTemplate() throws Exception {
		Map<String, Object> params = params("PDF");
		params.put(ExportUtil.PARAM_EXPORT_TYPE, ExportUtil.PARAM_EXPORT_TYPE_SPECIAL);
		// The special export takes its own template and message bundle, and the test expects the
		// bundle's "Row name" label; an empty header list means no filter lines.
		params.put(ExportUtil.PARAM_TEMPLATEPATH_SPECIAL, "reports/specialReport.jrxml");
		params.put(ExportUtil.PARAM_BUNDLE_PATH, "i18n/specialReport");
		params.put(ExportUtil.PARAM_PAGEHEADER_PARAM, new ArrayList<String>());
		String text = new PdfTextExtractor(new PdfReader(export(params))).getTextFromPage(1);
		for (String expected : new String[] { "Acme's Testing Ltd", "Row list", "Row name", "alpha", "On", "2026-03-04 05:06:07", "Copyright" }) {
			assertTrue(expected + " in " + text, text.contains(expected));
		}
	}

	@Test
	public void rowsFromJdbcString() throws Exception {
		Map<String, Object> params = params("CSV");
		JSONObject columns = new JSONObject();
		columns.put("code", "Code");
		columns.put("name", "Name");
		params.put(ExportUtil.PARAM_JSON_COLUMN, columns);
		params.put(ExportUtil.PARAM_FIELD_CONSTRAINT, new HashMap<String, String>());
		params.put(ExportUtil.PARAM_CONTENT_CONVER, new HashMap<String, List<String>>());
		// With the JDBC string set, rows come from the SQL and the Row list is ignored, so "alpha"
		// must not show up.
		ExportUtil.setJdbcString("select code, name from base_area order by id");
		// Database sessions are counted before the export to check afterwards that the export's
		// own connection was released.
		int connections = openConnections();
		String csv = new String(export(params), StandardCharsets.UTF_16);
		assertTrue(csv, csv.contains("1\tHeadquarters"));
		assertFalse(csv.contains("alpha"));
		// the export's own connection is closed again
		for (int i = 0; i < 50 && openConnections() > connections; i++) {
			// Polls up to 50 times at 100 ms, about five seconds, since a connection may close
			// after the response is written.
			Thread.sleep(100);
		}
		assertTrue(openConnections() <= connections);
	}

	private int openConnections() {
		// Counts the server sessions of the database user 'zkbase' through
		// information_schema.processlist.
		List<?> count = (List<?>) context.getBean(ICommonGenericBiz.class).executeSQL("select count(*) from information_schema.processlist where user = 'zkbase'");
		return ((Number) count.get(0)).intValue();
	}

	@Test
	public void concurrentExportsEachGetTheirOwnReport() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<String>> csvs = new ArrayList<Future<String>>();
		// 40 exports on 8 threads, each with its own request and response and a numbered title, to
		// check that reports do not share state.
		for (int i = 0; i < 40; i++) {
			Map<String, Object> params = params("CSV");
			params.put(ExportUtil.PARAM_TABLE_NAME, "List #" + i + "#");
			params.put(ExportUtil.PARAM_REQUEST, new MockHttpServletRequest(context.getServletContext()));
			MockHttpServletResponse own = new MockHttpServletResponse();
			params.put(ExportUtil.PARAM_RESPONSE, own);
			csvs.add(pool.submit(() -> {
				ExportUtil.exportReportToFile(params);
				return new String(own.getContentAsByteArray(), StandardCharsets.UTF_16);
			}));
		}
		pool.shutdown();
		pool.awaitTermination(1, TimeUnit.MINUTES);
		for (int i = 0; i < csvs.size(); i++) {
			String csv = csvs.get(i).get();
			// Splitting on "List #" gives exactly two parts only when the title occurs once, so no
			// other export's title leaked into this one.
			assertTrue(csv, csv.contains("List #" + i + "#") && csv.split("List #").length == 2 && csv.contains("alpha\tOn\t2026-03-04 05:06:07"));
		}
	}

	@Test
	public void chineseAndSpanishPdfFonts() throws Exception {
		request.getSession().setAttribute("currentLanguage", "zh_CN");
		// Decoding as ISO-8859-1 maps each byte to one character, so the embedded font name can be
		// searched in the raw PDF; a zh_CN session gets the STSong-Light font.
		assertTrue(new String(export(params("PDF")), StandardCharsets.ISO_8859_1).contains("STSong-Light"));
		bindRequest();
		request.getSession().setAttribute("currentLanguage", "es");
		// A Spanish session gets the LiberationSans font instead.
		assertTrue(new String(export(params("PDF")), StandardCharsets.ISO_8859_1).contains("LiberationSans"));
	}

	@Test
	public void chineseInstallExportsWithChineseTemplate() throws Exception {
		// With an English session and install, no Chinese font is used.
		assertFalse(new String(export(params("PDF")), StandardCharsets.ISO_8859_1).contains("STSong-Light"));
		bindRequest();
		login("admin", "admin", "en_US");
		// The install language alone switches the template, even though the session language is
		// still en_US; the property is shared, so it is reset in finally.
		PropertiesUtil.getProperties().setProperty("system.language", "zh_CN");
		try {
			assertTrue(new String(export(params("PDF")), StandardCharsets.ISO_8859_1).contains("STSong-Light"));
		} finally {
			PropertiesUtil.getProperties().setProperty("system.language", "en_US");
		}
	}

	@Test
	public void complexColumnsJoinUnderOneHead() throws Exception {
		// The request is rooted in the test resources so the page file can be found there; it
		// keeps the current session so the login carries over.
		MockHttpServletRequest pageRequest = new MockHttpServletRequest(new MockServletContext("src/test/resources", new FileSystemResourceLoader()));
		pageRequest.setSession(request.getSession());
		bind(pageRequest);
		login("admin", "admin", "en_US");
		Map<String, Object> params = params("XLS");
		JSONObject columns = new JSONObject();
		columns.put("name", "Name");
		columns.put("status", "Group");
		// A "#"-prefixed key with "#cspan" marks a column joined under the previous head, and that
		// marker must not show up as a cell.
		columns.put("#eventTime", "#cspan");
		params.put(ExportUtil.PARAM_JSON_COLUMN, columns);
		// The page file is given as the helper's output for its path plus "#grid"; the expected
		// "First" and "Second" heads are not among the JSON labels, so they come from that file.
		params.put(ExportUtil.PAGE_XML_PATH, new String(DecryptHelper.xansi_pwd("path".getBytes(), "/pages/grid.xml".getBytes())) + "#grid");
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(export(params))).getSheetAt(0);
		List<String> cells = new ArrayList<String>();
		sheet.forEach(row -> row.forEach(cell -> cells.add(cell.getStringCellValue())));
		assertTrue(cells.toString(), cells.containsAll(Arrays.asList("Name", "Group", "First", "Second", "alpha")));
		assertFalse(cells.contains("#cspan"));
	}

	@Test
	public void pageHeaderLines() throws Exception {
		JSONObject columns = new JSONObject();
		columns.put("eventTime", "Time");
		columns.put("dept.name", "Department");
		List<String> lines = ExportUtil.getPageHeaderParam(
				"eventTime=2026-01-01%2008:00:00&filter:eventTime=2026-01-31 18:00:00&dept.name=Sales&sortName=eventTime&sortOrder=asc&name=x", columns);
		// Colons in times are printed as " : " and the two ends of a range are joined with " - ".
		assertEquals(Arrays.asList("Time: 2026-01-01 08 : 00 : 00 - 2026-01-31 18 : 00 : 00", "Department: Sales"), lines);
		// With only the "filter:" end given, the start of the range is left empty.
		assertEquals("Time:  - 2026-01-31 18 : 00 : 00", ExportUtil.getPageHeaderParam("filter:eventTime=2026-01-31 18:00:00", columns).get(0));
		assertTrue(ExportUtil.getPageHeaderParam("", columns).isEmpty());
		// Keys with empty values give no line.
		assertTrue(ExportUtil.getPageHeaderParam("dept.name=&eventTime=", columns).isEmpty());
	}

	@Test
	public void packageHqlConditionsAndOrder() {
		String hql = ExportUtil.packageHQL("name=al%20pha&code=C1&eventTime=2026-01-01 00:00:00&filter:eventTime=2026-01-31 23:59:59"
				+ "&isDateType=true&sortName=name&sortOrder=desc", Arrays.asList("code"), "from BaseArea e where 1=1");
		// Plain fields turn into a case-insensitive like, fields in the second list into an
		// equality, a date pair into >= and <=, and the sort into an order by clause.
		assertEquals("from BaseArea e where 1=1 and lower(e.name) like lower('%al pha%') and e.code='C1'"
				+ " and e.eventTime>='2026-01-01 00:00:00' and e.eventTime<='2026-01-31 23:59:59' order by  e.name desc", hql);
		// A single quote in a value is doubled, and with no sort given the order falls back to "id
		// asc".
		assertEquals("from BaseArea e where 1=1 and lower(e.name) like lower('%o''brien%') order by id asc",
				ExportUtil.packageHQL("name=o'brien", new ArrayList<String>(), "from BaseArea e where 1=1"));
		// an empty filter sets no condition
		assertEquals("from BaseArea e where 1=1 and e.code='C1' order by id asc", ExportUtil.packageHQL("name=&code=C1", Arrays.asList("code"), "from BaseArea e where 1=1"));
		// A field name with a space and a sort order other than asc or desc are both rejected with
		// IllegalArgumentException.
		for (String bad : new String[] { "na me=x", "sortName=name&sortOrder=drop" }) {
			try {
				ExportUtil.packageHQL(bad, new ArrayList<String>(), "from BaseArea e where 1=1");
				fail(bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void dataSourceRange() throws Exception {
		List<?> all = ExportUtil.getDataSource("from BaseArea e order by e.id", 0, Integer.MAX_VALUE);
		// The last two arguments are the first row and the row count, so (0, 1) returns just the
		// first row of the full result.
		List<?> range = ExportUtil.getDataSource("from BaseArea e order by e.id", 0, 1);
		assertEquals(1, range.size());
		assertEquals(((BaseArea) all.get(0)).getId(), ((BaseArea) range.get(0)).getId());
	}
}
