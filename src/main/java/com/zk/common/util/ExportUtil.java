/*
 * Builds a JasperReports design at run time, fills it from either a JDBC query or a list of beans,
 * and streams the result to an HTTP response as PDF, XLS, CSV, TXT or HTML. exportReportToFile is
 * the entry point: it picks the data source, then, holding the class lock, rebuilds the shared
 * static jasperDesign and compiles it. The design comes either from a generic template plus a JSON
 * column map (setJasperDesignCommon, then setJasperDesign and its helpers) or from a named
 * template that is patched in place (setJasperDesignSpecial). The design steps also write
 * parameter values into templateOptMap, which later becomes the fill parameter map. The public
 * helpers at the end turn a request query string into page-header lines (getPageHeaderJSONObject,
 * getPageHeaderParam) and into HQL filter and order-by clauses (packageHQL).
 */
package com.zk.common.util;

import com.mysql.jdbc.Driver;
import com.zk.base.entity.BaseSysParam;
import com.zk.common.biz.generic.CommonGenericBiz;
import com.zk.common.biz.generic.ICommonGenericBiz;

import java.awt.Color;
import java.io.InputStream;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JRSection;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.base.JRBaseStyle;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignElement;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignLine;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignTextElement;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRCsvExporterParameter;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRTextExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsAbstractExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.type.HorizontalAlignEnum;
import net.sf.jasperreports.engine.type.StretchTypeEnum;
import net.sf.jasperreports.engine.type.VerticalAlignEnum;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.apache.struts2.ServletActionContext;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 * All members are static, and two static fields carry state between calls: jasperDesign is rebuilt
 * by every export, and jdbcString stays set until it is changed again.
 */
@SuppressWarnings({"unused","unchecked"})
public class ExportUtil {
	
	// Looked up once when the class is initialised, so the application context must already be
	// available at that point; getCompanyName and getDataSource go through it.
	private static ICommonGenericBiz commonGenericBiz = (CommonGenericBiz) ApplicationContextUtil.getContext().getBean("commonGenericBiz");
	
	// The five file-type constants are compared case-sensitively with the reportType parameter;
	// the lower-cased reportType also becomes the download's file extension.
	private static final String FILE_TYPE_PDF = "PDF";
	
	private static final String FILE_TYPE_XLS = "XLS";
	
	private static final String FILE_TYPE_CSV = "CSV";
	
	private static final String FILE_TYPE_TXT = "TXT";
	
	private static final String FILE_TYPE_HTML = "HTML";
	
	// Serves three roles below: the element key removed from special templates, the fill parameter
	// name for the company text, and the paramName looked up in BaseSysParam.
	private static final String FIELD_COMPANYNAME = "companyName";
	
	/** 页面xml文件路径 */
	
	public static final String PAGE_XML_PATH = "pageXmlPath";
	
	/** 数据集合 */
	public static final String PARAM_DATASOURCE = "dataSource";
	
	/** 报表类型 */
	public static final String PARAM_REPORT_TYPE = "reportType";
	
	/** 显示列 */
	public static final String PARAM_JSON_COLUMN = "jsonColumn";
	
	/** 模版编号 */
	public static final String PARAM_TEMPLATE_NUM = "templateNum";

	/** 报表标题参数 */
	public static final String PARAM_PAGEHEADER_PARAM = "pageHeaderParam";
	
	/** 打印文件名称 */
	public static final String PARAM_FILENAME_PREFIX = "fileNamePrefix";
	
	/** 字段类型约束 */
	public static final String PARAM_FIELD_CONSTRAINT= "fieldConstraint";
	
	/** 内容转换条件 */
	public static final String PARAM_CONTENT_CONVER= "contentConver";

	/** 表名称 */
	public static final String PARAM_TABLE_NAME = "tableName";
	
	/** 导出类型,标准和特定  */
	public static final String PARAM_EXPORT_TYPE= "exportType";
	/** 导出类型常量 标准 */
	public static final String PARAM_EXPORT_TYPE_COMMON = "common";
	/** 导出类型常量 特定 */
	public static final String PARAM_EXPORT_TYPE_SPECIAL = "special";
	
	/** 资源文件基路径，不包括国际化标准  */
	public static final String PARAM_BUNDLE_PATH= "bundlePath";
	
	/**  模版路径  */
	public static final String PARAM_TEMPLATEPATH_SPECIAL= "templatePathSpecial";

	/**  response对象 */
	public static final String PARAM_RESPONSE= "response";
	
	// The request must be present, because the export reads the session's currentLanguage and the
	// User-Agent header from it.
	public static final String PARAM_REQUEST= "request";

	/** 当前JasperDesign对象*/
	private static JasperDesign jasperDesign;
	
	/** 公用列宽 */
	private static final int COMMON_COLUMN_WIDTH = 130;
	
	/** PDF页高度 */
	private static final int PDF_PAGE_HEIGHT = 842;
	
	
	// Default font size, applied by the two element setters when their args map has no fontSize
	// entry.
	private static final int FONT_SIZE = 14;
	
	/**
	 * 列表高度
	 */
	private static final int COLUMN_HEIGHT = 20;
	
	// Set on every text field and static text that the setters below configure.
	private static final String FONT_NAME = "SansSerif";

	/**
	 * System properties
	 */
	private static final Properties appConfig = PropertiesUtil.getProperties();
	
	/**
	 * 获取应用程序数据源的url地址
	 */
	private static final String url = appConfig.getProperty("datasource.url");
	
	/**
	 * 获取应用程序数据源的用户名
	 */
	private static final String user = appConfig.getProperty("datasource.username");
	
	/**
	 * 获取应用程序数据源的密码
	 */
	private static final String pwd = appConfig.getProperty("datasource.password");
	
	// Property keys, not patterns: the static block resolves them through PropertiesUtil to build
	// the three format strings.
	private static final String REPORT_DATE_FORMAT = "date.sysDateFmt";
	
	private static final String REPORT_TIME_FORMAT = "date.sysTimeFmt";
	
	/**
	 * 开始时间
	 */
	public static final String BEGIN_TIME = "eventTime";
	
	/**
	 * 结束时间
	 */
	public static final String TO_TIME = "filter:eventTime";
	
	/**
	 * 部门名称
	 */
	public static final String DEPT_NAME = "dept.name";
	
	
	/**
	 * 日期长
	 */
	public static final String FIELD_DATELONG = "dateLong";
	
	
	/**
	 * 日期短
	 */
	public static final String FIELD_DATESHORT = "dateShort";
	
	/**
	 * 时间
	 */
	public static final String FIELD_DATETIME = "time";
	
	
	/**
	 * 对于中文格式的导出，编码，
	 */
	private static String pdfEnCoding;

	/**
	 * 对于中文格式的导出，字体名称
	 */
	private static String pdfFontName;
	
	/**JDBC语句*/
	private static String jdbcString;
	
	/**
	 * 导出报表各种日期的格式、
	 */
	private static String dateLongFormat;
	
	// These formats are spliced between single quotes into report expressions, and also used
	// directly by SimpleDateFormat on the server side.
	private static String dateShortFormat;
	
	private static String timeFormat;

	// Read only by packageHQL, to choose between to_date(...) and plain string comparison for date
	// bounds.
	private static String driverClassName = PropertiesUtil.getValue("datasource.driverClassName");
	
	static{
		// Joins the date and time patterns with one space; for example, a date pattern of
		// yyyy-MM-dd and a time pattern of HH:mm:ss give yyyy-MM-dd HH:mm:ss.
		dateLongFormat = PropertiesUtil.getValue(REPORT_DATE_FORMAT) + " " + PropertiesUtil.getValue(REPORT_TIME_FORMAT);
		dateShortFormat = PropertiesUtil.getValue(REPORT_DATE_FORMAT);
		timeFormat = PropertiesUtil.getValue(REPORT_TIME_FORMAT);
	}
	
	/**
	 * 导出报表到response输出流
	 * @param params 由于参数多，所以使用map进行封装
	 * 			{@link #PARAM_DATASOURCE}
	 * 			{@link #PARAM_REPORT_TYPE}
	 * 			{@link #PARAM_JSON_COLUMN}
	 * 			{@link #PARAM_TEMPLATE_NUM}
	 * 			{@link #PARAM_PAGEHEADER_PARAM}
	 * @return
	 * @throws Exception
	 */
	public static String exportReportToFile(Map<String,Object> params) throws Exception {
		
		// Keys read here and below: reportType, fileNamePrefix, exportType, dataSource, response,
		// request and tableName. exportType must be non-null because equals is called on it, and
		// any value other than common takes the special-template path.
		String reportType = (String) params.get(PARAM_REPORT_TYPE);
		String fileNamePrefix = (String) params.get(PARAM_FILENAME_PREFIX);
		String exportType = (String) params.get(PARAM_EXPORT_TYPE);

		List<?> dataSourceExport = (List<?>) params.get(PARAM_DATASOURCE);
		
		HttpServletResponse response = (HttpServletResponse) params.get(PARAM_RESPONSE);
		
		JasperPrint jasperPrint = null;
		// Becomes the parameter map for fillReport; it is stored in params so the design steps can
		// add the values for the parameters they declare.
		Map<String, Object> templateOptMap = new HashMap<>();
		//非PDF类型，导出Excel和CSV*等无限延伸无限制
		if(!FILE_TYPE_PDF.equals(reportType)) {
			// Non-PDF formats get one unpaginated page, so every row lands in a single continuous
			// sheet or file.
			templateOptMap.put("IS_IGNORE_PAGINATION", Boolean.TRUE);
		}
		params.put("templateOptMap", templateOptMap);
		JRDataSource dataSourceForFill;
		HttpServletRequest request=(HttpServletRequest) params.get(PARAM_REQUEST);
		Connection con = null;
		try {
			// The static jdbcString decides the source. When it is non-empty the report reads a
			// live ResultSet; otherwise it wraps the dataSource list as beans whose properties
			// match the field names.
			if (jdbcString != null && !"".equals(jdbcString)) {
				con = getConnection();
				PreparedStatement statement = con.prepareStatement(jdbcString);
				ResultSet rs = statement.executeQuery();
				// The ResultSet is consumed during fillReport, which runs before the finally block
				// closes the connection; moving the close earlier would leave nothing to read.
				dataSourceForFill = new JRResultSetDataSource(rs);
				
			} else {
				dataSourceForFill = new JRBeanCollectionDataSource(dataSourceExport);
			}
			
			JasperReport jasperReport;
			//jasperDesign为共用，同一时间只由一个导出设置并编译
			synchronized (ExportUtil.class) {
				//用于设置页面样式
				jasperDesign = new JasperDesign();
				// Copied into params so the PDF branches of the helpers can pass the language on
				// to the element setup.
				params.put("currentLanguage",  request.getSession().getAttribute("currentLanguage"));
				
				if(exportType.equals(PARAM_EXPORT_TYPE_COMMON)) {
					setJasperDesignCommon( params);
				} else {
					// Captures the JVM default locale and restores it in finally, even when the
					// special setup throws.
					Locale defaultLocale = Locale.getDefault();
					 try {
						setJasperDesignSpecial( params);
					} finally{
						Locale.setDefault(defaultLocale);
					}
				}
				// Compiling inside the lock matters because jasperDesign is a single static field
				// that the next export would replace; the filled report works from the local
				// compiled jasperReport, so filling can run outside the lock.
				jasperReport = JasperCompileManager.compileReport(jasperDesign);
			}
			// If the design or fill step throws, the finally block still closes the JDBC
			// connection and the exception propagates before any headers are written.
			jasperPrint = JasperFillManager.fillReport(jasperReport, templateOptMap, dataSourceForFill);
		} finally {
			//关闭连接，同时释放其语句与结果集
			if (con != null) {
				con.close();
			}
		}
		
		// The print name is tableName plus a 14-digit yyyyMMddHHmmss timestamp, for example
		// tableName_ followed by the digits.
		String tablename = params.get(PARAM_TABLE_NAME) +"_"+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		jasperPrint.setName(tablename);

		response.setCharacterEncoding("UTF-8");
		ServletOutputStream outputStream = response.getOutputStream();

		// For an Edge User-Agent, spaces become %20 and the name is then URL-encoded; encoding
		// turns %20 into %2520, which the last replace maps back to a space. So "a b" comes out as
		// "a b", while non-ASCII characters stay percent-encoded.
		if (request.getHeader("User-Agent") != null && request.getHeader("User-Agent").indexOf("Edge") != -1) {
			fileNamePrefix = fileNamePrefix.replaceAll(" ", "%20");
			fileNamePrefix = URLEncoder.encode(fileNamePrefix, "ISO-8859-1");
			fileNamePrefix = fileNamePrefix.replace("%2520", " ");
		}
		// The download name is prefix, timestamp and the lower-cased type; for example, XLS gives
		// name_yyyyMMddHHmmss.xls.
		response.setHeader("Content-Disposition", "attachment;filename=\"" + fileNamePrefix + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "." + reportType.toLowerCase()	+ "\"");
		JRExporter exporter = null;
		try{
			// reportType must be one of the five constants, since otherwise exporter is still null
			// when exportReport is called; each branch sets the content type (TXT sets none) and
			// binds the print and the response stream.
			if (FILE_TYPE_PDF.equals(reportType)) {
				response.setContentType("application/pdf");
				exporter = new JRPdfExporter();
				exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
				exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, outputStream);
				exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING, "utf-8");
			}
			if (FILE_TYPE_HTML.equals(reportType)) {
				response.setContentType("text/html");
				exporter = new JRHtmlExporter();
				// With image alignment off, the HTML exporter emits no spacer images, so the
				// single response stream holds the whole page.
				exporter.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN,Boolean.FALSE);
				exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
				exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, outputStream);
				exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING, "utf-8");
			}
			if (FILE_TYPE_XLS.equals(reportType)) {
				response.setContentType("application/vnd.ms-excel");
				exporter = new JRXlsExporter();
				// XLS output is one sheet (not one per page) with empty row gaps removed, no white
				// page background and no cell-type detection.
				exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS,Boolean.TRUE);
				exporter.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
				exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND,Boolean.FALSE);
				exporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE,Boolean.FALSE);
				exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
				exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, outputStream);
			}
			if (FILE_TYPE_CSV.equals(reportType)) {
				response.setContentType("application/vnd.ms-excel");
				exporter = new JRCsvExporter();
				// CSV is written as UTF-16LE with a byte-order mark, uses tab as the delimiter,
				// and is served with the Excel content type.
				exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING, "x-UTF-16LE-BOM");
				exporter.setParameter(JRCsvExporterParameter.FIELD_DELIMITER, "\t");
				exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
				exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, outputStream);
			}
			if (FILE_TYPE_TXT.equals(reportType)) {
				// The character width and height set the size of one text cell, which the text
				// exporter uses to map element coordinates to columns and rows.
				exporter = new JRTextExporter();
				exporter .setParameter(JRExporterParameter.JASPER_PRINT,jasperPrint);
				exporter.setParameter(JRTextExporterParameter.CHARACTER_WIDTH, new Float(6.55));
				exporter.setParameter(JRTextExporterParameter.CHARACTER_HEIGHT,new Float(11.9));
				exporter.setParameter(JRXlsAbstractExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_COLUMNS,Boolean.FALSE);
				exporter.setParameter(JRExporterParameter.OUTPUT_STREAM,outputStream);
			}
			exporter.exportReport();
		} finally {
			jasperPrint = null;
			exporter = null;
			// Runs after every export, success or failure, resetting the default locale through
			// EnvironmentUtil.
			EnvironmentUtil.setDefaultLocale();
		}
		// The report has already been written to the response stream, so there is nothing to
		// return.
		return "";
	}
	
	
	/**
	 * 标准导出时设置JasperDesign
	 * @param params
	 * @throws Exception
	 */
	private static void setJasperDesignCommon( Map<String, Object> params) throws Exception {
		// Reads jsonColumn (whose entry count sets the page width), tableName and reportType, then
		// hands the derived layout values to setJasperDesign in reportParams.
		JSONObject jsonColumn = (JSONObject) params.get(PARAM_JSON_COLUMN);
		String tableName = (String) params.get(PARAM_TABLE_NAME);
		String reportType = (String) params.get(PARAM_REPORT_TYPE);
		
		// The ZH template is chosen only when the install language is exactly zh_CN;
		// installLanguage must be non-null.
		String jrxmlPath = "exportTemplate.jrxml";
		String installLanguage = EnvironmentUtil.getInstallLanguage();
		
		if (installLanguage.equals("zh_CN")){
			jrxmlPath = "exportTemplateZH.jrxml";
		}
		InputStream templateIns = ResourceUtil.loadResourcesOneAsInputStream(jrxmlPath);
		jasperDesign = JRXmlLoader.load(templateIns);
		Map<String,Object> reportParams = new HashMap<>();
		reportParams.put("tableName", tableName);
		// Width is 130 per column plus 30, with a floor of 350. For example, 3 columns give 420,
		// while 2 columns give 290, which is raised to 350.
		int columnNum = jsonColumn.length();
		int pageWidth = columnNum * COMMON_COLUMN_WIDTH + 30;
		pageWidth = pageWidth < 350 ? 350 : pageWidth;
		
		if (FILE_TYPE_PDF.equals(reportType)) {
			
			// PDF keeps a 20-point left margin, and type=PDF switches on the company-name header,
			// header conditions and visible footer in the later steps.
			reportParams.put("columnWidth", COMMON_COLUMN_WIDTH);
			reportParams.put("pageWidth", pageWidth);
			reportParams.put("leftMargin", 20);
			reportParams.put("titleWidth", 260);
			reportParams.put("type", FILE_TYPE_PDF);
			reportParams.put("titleIndex", 0);
			
		} else {
			
			// Other formats use a zero margin, so the column at x=0 starts in the first
			// spreadsheet cell.
			reportParams.put("columnWidth", COMMON_COLUMN_WIDTH);
			reportParams.put("pageWidth", pageWidth);
			reportParams.put("leftMargin", 0);
			reportParams.put("titleWidth", COMMON_COLUMN_WIDTH);
			reportParams.put("type", "other");
			// Both ternary branches equal columnNum/2 rounded down, times 130. For example, 5
			// columns give 2*130=260, and 4 columns also give 260.
			int titleIndex = columnNum % 2 == 0 ? (columnNum / 2) :((columnNum - 1) / 2);
			reportParams.put("titleIndex", titleIndex * COMMON_COLUMN_WIDTH);
		}
		
		setJasperDesign(reportParams,params);
	}

	/**
	 * 按指定模板导出时设置JasperDesign
	 * @param params
	 * @throws Exception 
	 */
	private static void setJasperDesignSpecial( Map<String, Object> params) throws Exception {
		
		//由模板路径，指定模板路径导出时使用
		String templatePath = (String) params.get(PARAM_TEMPLATEPATH_SPECIAL);
		// Unlike the common path, this path loads a complete template and patches it;
		// fieldConstraint and converContent must both be non-null here, because both are iterated
		// without a check.
		String reportType = (String) params.get(PARAM_REPORT_TYPE);
		Map<String, Object> templateOptMap = (Map<String, Object>) params.get("templateOptMap");
		List<String> pageHeaderParam =  (List<String>) params.get(PARAM_PAGEHEADER_PARAM);
		HttpServletRequest request = (HttpServletRequest) params.get(PARAM_REQUEST);
		//field的类型约束定义，主要是导出项为日期时的处理
		Map<String,String> fieldConstraint = (Map<String,String>) params.get(PARAM_FIELD_CONSTRAINT);
		String bundlePath =  (String) params.get(PARAM_BUNDLE_PATH);
		Map<String,List<String>> converContent = (Map<String, List<String>>) params.get(PARAM_CONTENT_CONVER);
		String tableName = (String) params.get(PARAM_TABLE_NAME);
		// Supplies the value for the template's tableName parameter at fill time.
		templateOptMap.put(PARAM_TABLE_NAME, tableName);

		// Replaces the shared design with the named template; every element key looked up below
		// must exist in that template.
		jasperDesign =JRXmlLoader.load(ResourceUtil.loadResourcesOneAsInputStream(templatePath));
		
		Integer pageWidth = jasperDesign.getPageWidth();

		// For non-PDF output, the template's company name is removed, and the tableName title is
		// moved to x=0 and widened to the sum of the column-header widths, so it spans the data
		// columns.
		if(!FILE_TYPE_PDF.equals(reportType)) {
			
			jasperDesign.setLeftMargin(0);
			//删除pageHeader的 标题 公司名称
			JRDesignBand pageHeader = (JRDesignBand) jasperDesign.getPageHeader();
			// removeElement is given whatever getElementByKey returns, so the template is expected
			// to contain a companyName element in its page header.
			JRDesignElement companyName = (JRDesignElement) pageHeader.getElementByKey(FIELD_COMPANYNAME) ;
			pageHeader.removeElement(companyName);
			
			//获取标题名称，并设置宽度为总宽度
			JRDesignBand columnHeader = (JRDesignBand) jasperDesign.getColumnHeader();
			int columnWidthTotal = 0;
			for (JRElement columnElement : columnHeader.getElements()) {
				columnWidthTotal += columnElement.getWidth();
			}
			JRDesignElement tableNameTitle = (JRDesignElement) pageHeader.getElementByKey(PARAM_TABLE_NAME);
			tableNameTitle.setX(0);
			tableNameTitle.setWidth(columnWidthTotal);
			//隐藏页尾
			JRDesignBand pageFooter = (JRDesignBand) jasperDesign.getPageFooter();
			// PAGE_NUMBER starts at 1, so this print-when condition is never true and the footer
			// never prints.
			JRDesignExpression expression = new JRDesignExpression();
			expression.setText("$V{PAGE_NUMBER}.equals(-1)");
			pageFooter.setPrintWhenExpression(expression);
			
		} else {
			// For PDF, each header condition that mentions dept.name (and is not a sort entry)
			// gets its own static line, and a rule is drawn under the last one found.
			int lineIndex = -1;
			JRDesignBand pageHeader = (JRDesignBand) jasperDesign.getPageHeader();
			JRDesignStaticText conditionStaticText = null;
			Map<String, Object> argsCondition = null;
			for (int i = 0,l = pageHeaderParam.size(); i < l; i++) {
				String param = pageHeaderParam.get(i);
				// The displayed value is the text between "dept.name=" and the next "&"; for
				// example, "a=1&dept.name=abc&b=2" shows "abc".
				if (param != null && !"".equals(param) && param.contains(DEPT_NAME) && !param.contains("sortName")) {
					String str =  (String) ApplicationContextUtil.getApplication().getAttribute("pers_dept_entity");
					str += ": " + param.split("dept.name=")[1].split("&")[0];
					// The header is 56 + 20 per condition tall and each line sits at y = 55 +
					// 20*i. For example, 3 conditions with a match at i=1 give height 116, text at
					// y=75 and the rule at y=95.
					pageHeader.setHeight(56 + pageHeaderParam.size() * COLUMN_HEIGHT);
					conditionStaticText = new JRDesignStaticText();
					argsCondition = new HashMap<>();
					argsCondition.put("horizontAlalign", HorizontalAlignEnum.CENTER);
					argsCondition.put("width", 800);
					argsCondition.put("fontSize", 12);
					argsCondition.put("height", COLUMN_HEIGHT);
					lineIndex = i;
					argsCondition.put("y", 55 + i * COLUMN_HEIGHT);
					argsCondition.put("x", 0);
					argsCondition.put("text",  str);
					argsCondition.put("PDF", "1");
					// The second put replaces the CENTER set above, so the department line is
					// left-aligned.
					argsCondition.put("horizontAlalign", HorizontalAlignEnum.LEFT);
					setJRDesignStaticText(conditionStaticText,argsCondition);
					pageHeader.addElement(conditionStaticText);
					
				}
			}
			if (lineIndex != -1) {
				JRDesignLine line = new JRDesignLine();
				line.setHeight(1);
				// The rule is drawn 50 points narrower than the template's page width.
				line.setWidth(pageWidth - 50);
				line.setY(55 + (lineIndex+1) * COLUMN_HEIGHT);
				pageHeader.addElement(line);

			}
			
		}
		// Date-typed fields have the expression of the same-keyed element in the first detail band
		// replaced. The value is formatted with the matching pattern and then passed through
		// DateTransUtils.gregorian2Any; a constraint value other than the three constants leaves
		// an expression with no text.
		JRDesignExpression expression = new JRDesignExpression();
		JRSection detail = jasperDesign.getDetailSection();
		JRDesignBand jRDesignBand = (JRDesignBand) detail.getBands()[0];
		//日期类型字段的格式化
		for (Map.Entry<String, String> entry : fieldConstraint.entrySet()) {
			
			JRDesignTextField dateTextField = (JRDesignTextField) jRDesignBand.getElementByKey(entry.getKey());
			
			if(entry.getValue().equals(FIELD_DATELONG)) {
				expression.setText("com.zk.common.util.DateTransUtils.gregorian2Any(new SimpleDateFormat('"+dateLongFormat+"').format($F{"+entry.getKey()+"}))");
			}
			if(entry.getValue().equals(FIELD_DATESHORT)) {
				expression.setText("com.zk.common.util.DateTransUtils.gregorian2Any(new SimpleDateFormat('"+dateShortFormat+"').format($F{"+entry.getKey()+"}))");
			}
			if(entry.getValue().equals(FIELD_DATETIME)) {
				expression.setText("com.zk.common.util.DateTransUtils.gregorian2Any(new SimpleDateFormat('"+timeFormat+"').format($F{"+entry.getKey()+"}))");
			}
			dateTextField.setExpression(expression);
			
			// A fresh expression is made for each entry so that two fields never share one
			// expression object, which the next iteration would otherwise overwrite.
			expression = new JRDesignExpression();
		}
		
		//内容转换
		JRDesignTextField converTextField = null;
		List<String> values = null;
		String name = null;
		// Each field named in converContent gets its $F value mapped through the nested
		// conditional that getContentConverText builds.
		for (Map.Entry<String, List<String>> entry : converContent.entrySet()) {
			name = entry.getKey();
			converTextField = (JRDesignTextField) jRDesignBand.getElementByKey(name);
			
			values = entry.getValue();
			expression = new JRDesignExpression();
			expression.setText(getContentConverText(values, name));
			converTextField.setExpression(expression);
		}

		expression = new JRDesignExpression();
		// Here the created-on time is evaluated when the report is filled, because new
		// java.util.Date() sits inside the expression; the common path instead formats it once
		// while building the design.
		expression.setText("com.zk.common.util.DateTransUtils.gregorian2Any(new SimpleDateFormat('"+dateLongFormat+"').format(new java.util.Date()))");
		JRDesignBand pageFooter = (JRDesignBand) jasperDesign.getPageFooter();
		JRDesignTextField createdOn = (JRDesignTextField) pageFooter.getElementByKey("createdOn");
		createdOn.setExpression(expression);

		JRDesignExpression copyrightex=new JRDesignExpression();
		String copyrightKey="software.copyright";
		if("true".equals(PropertiesUtil.getValue("system.oem"))){
			copyrightKey+="Oem";
		}
		
		copyrightex.setText("'"+PropertiesUtil.getValue(copyrightKey)+"'");
		JRDesignTextField copyRight = (JRDesignTextField) pageFooter.getElementByKey("copyRight");
		copyRight.setExpression(copyrightex);

		// The session must hold currentLanguage. "zh_CN" gives Locale("zh","CN") and "en" gives
		// Locale("en"); anything after a second underscore is ignored.
		String language=(String) request.getSession().getAttribute("currentLanguage");
		String[] str=language.split("_");
		Locale locale=null;
		if(str.length==1){
			locale=new Locale(str[0]);
		}else{
			locale=new Locale(str[0],str[1]);
		}
		// Passing the bundle and locale as REPORT_RESOURCE_BUNDLE and REPORT_LOCALE lets the
		// template's resource lookups and formatting follow the session language.
		ResourceBundle bundle = ResourceBundle.getBundle(bundlePath,locale,new  UTF8Control());
		templateOptMap.put("REPORT_RESOURCE_BUNDLE", bundle);
		templateOptMap.put("REPORT_LOCALE", locale);
		// The company name is always supplied, even for non-PDF output where its element has been
		// removed.
		String companyName = getCompanyName();
		templateOptMap.put(FIELD_COMPANYNAME, companyName);
	}

	/**
	 * 根据conver内容，得到实际构造的页面内容的转换文字
	 * @param values
	 * @return
	 */
	private static String getContentConverText(List<String> values, String name) {
		// Builds a chained conditional from "old=new" pairs, in which the last pair's new value is
		// the fallback and its old value is not used. For example, ["1=Yes","0=No","2=Unknown"] on
		// field s gives $F{s}=='1'?'Yes':($F{s}=='0'?'No':'Unknown').
		StringBuffer text = new StringBuffer(50);
		
		String value = null;
		StringTokenizer st = null;
		String oldV = null;
		String newV = null;
		for (int i = 0, l = values.size() ; i < l; i++) {
			value = values.get(i);
			// Each entry must contain "="; otherwise the second nextToken throws
			// NoSuchElementException, and any text after a second "=" is dropped.
			st = new StringTokenizer(value, "=");
			oldV = st.nextToken();
			newV = st.nextToken();
			
			// The last entry supplies only the fallback value; the parentheses opened by the
			// middle entries are then counted and closed. With a single entry, this branch runs
			// first, so the result is just the constant 'new' whatever the field holds.
			if(i == (l-1)) {
				text.append("'"+newV+"'");
				// StringTokenizer treats both "(" and "\" as delimiters, so for the three-entry
				// example there are 2 tokens, k=1, and exactly one ")" is appended.
				st = new StringTokenizer(text.toString(), "\\(");
				int k = st.countTokens() - 1;
				for (int j = 0; j < k; j++) {
					text.append(")");
				}
			} else if (i==0) {
				
				// The first comparison is not parenthesised, and every later comparison opens one
				// "(" that is closed at the end.
				text.append("$F{"+name+"}"+"=='"+oldV+"'?'"+newV+"'"+":");
				
			} else {
				
				text.append("($F{"+name+"}"+"=='"+oldV+"'?'"+newV+"'"+":");
				
			}
		}
		
		return text.toString();
	}


	/**
	 * 设置JasperDesign
	 * @param reportParams 一些动态的参数在此
	 */
	private static void setJasperDesign(Map<String, Object> reportParams, Map<String,Object> params) throws Exception {
		//PDF宽度的设定
		jasperDesign.setPageWidth((Integer) reportParams.get("pageWidth"));
		//列的宽度，PDF与非PDF是一样的
		jasperDesign.setColumnWidth(COMMON_COLUMN_WIDTH);
		//PDF高度，设定成A4
		jasperDesign.setPageHeight(PDF_PAGE_HEIGHT);
		//左边宽，PDF边宽设定，另外几种格式，边宽设定成0
		jasperDesign.setLeftMargin((Integer) reportParams.get("leftMargin"));
		//将导出Title项目不显示
		JRDesignBand title = (JRDesignBand) jasperDesign.getTitle();
		
		// The template's title band is hidden with a never-true condition (PAGE_NUMBER starts at
		// 1) but stays in the design, because every builder clones its commonTextField from it.
		JRDesignExpression expression = new JRDesignExpression();
		expression.setText("$V{PAGE_NUMBER}.equals(-1)");
		
		title.setPrintWhenExpression(expression);
		
		setJasperDesignPageHeader(reportParams,params);
		
		// The order matters: createComplexColumns walks the header cells that
		// setJasperDesignColumnAndDetail has just added, and the footer only depends on
		// reportParams.
		setJasperDesignColumnAndDetail(reportParams,params);
		//处理列复杂的元素
		createComplexColumns(reportParams,params);
		//设置页尾
		setJasperDesignPageFooter(reportParams,params);
	}
	
	/**
	 * 如果列需要组合，则此处处理
	 * @param reportParams
	 * @param params
	 * @throws Exception
	 */
	private static void createComplexColumns(Map<String, Object> reportParams, Map<String, Object> params) throws Exception {
		// Turns "#cspan" column groups into a two-row header. A group's first cell becomes the
		// top-row label spanning the group width, and its members sit in the bottom row with their
		// sub-labels.
		JSONObject jsonColumn = (JSONObject) params.get(PARAM_JSON_COLUMN);
		// The header is only rebuilt when at least one jsonColumn value is exactly "#cspan".
		if(isNeedCreateComplexCol(jsonColumn)){
			
			JRDesignBand band = (JRDesignBand) jasperDesign.getColumnHeader();
			JRDesignTextField field = null;
			JRDesignTextField newField = null;
			JRDesignTextField modifyField = null;
			JRDesignExpression fieldText = null;
			// Every child of the column-header band is cast to JRDesignTextField, so the band is
			// expected to contain only text fields.
			List fields = band.getChildren();
			List<JRDesignTextField> newFields = new ArrayList<JRDesignTextField>();
			
			// The keys are quoted labels and the values are the quoted sub-labels, starting with
			// the group leader's own second heading.
			Map<String, String[]> complexCols = getComplexColumns(params);
			int width = 0;
			//默认为一半
			int height = ((JRDesignTextField) fields.get(0)).getHeight();
			band.setHeight(band.getHeight() * 2);
			for (int i = 0; i < fields.size(); i++) {
				field = (JRDesignTextField) fields.get(i);
				field.setHeight(field.getHeight() * 2);
			}
			
			// Matching is done on the header expression text, so the page XML order and the
			// jsonColumn order must agree: the group members must be the cells directly after the
			// leader in the band.
			for (Map.Entry<String, String[]> entry : complexCols.entrySet()) {
				for (int i = 0; i < fields.size(); i++) {
					field = (JRDesignTextField) fields.get(i);
					if(field.getExpression().getText().equals(entry.getKey())){
						//设置本单元格的值
						field.setHeight(height);
						width = field.getWidth();
						// The clone inherits the leader's x, so the first sub-label sits under the
						// leader's original column in the bottom row.
						newField = (JRDesignTextField) field.clone();
						newField.setY(field.getY() + field.getHeight());
						newField.setHeight(height);
						JRDesignExpression newfieldText = new JRDesignExpression();
						newfieldText.setText(entry.getValue()[0]);
						newField.setExpression(newfieldText);
						newFields.add(newField);
						
						// Each later member is shortened to one row, shifted down by one row
						// height, and relabelled; its width is added to the leader's span. For
						// example, two 130-wide members give a 260-wide leader.
						for (int j = 1; j < entry.getValue().length; j++) {
							// There must be at least length-1 cells after the leader, otherwise
							// fields.get(i+j) is out of range.
							modifyField = (JRDesignTextField) fields.get(i+j);
							modifyField.setHeight(height);
							width += modifyField.getWidth();
							modifyField.setY(modifyField.getY() + field.getHeight());
							fieldText = new JRDesignExpression(entry.getValue()[j]);
							modifyField.setExpression(fieldText);
						}
						
						field.setWidth(width);
						break;
					}
					
				}
			}
			
			// The cloned bottom-row cells for the group leaders are only added to the band after
			// all groups are processed.
			if(newFields.size() > 0) {
				for (JRDesignTextField _field : newFields) {
					band.addElement(_field);
				}
			}
			
		}
	}


	/**
	 * @param params 
	 * @throws DocumentException */
	private static Map<String, String[]> getComplexColumns(Map params) throws DocumentException {
		// Reads pageXmlPath as "first#second": the first part goes through DecryptHelper.xansi_pwd
		// before PageUtil loads the "objects" element, and the second part is passed as the
		// section name; the root is then filtered with filterXMLByShiro.
		Map<String, String[]> result = new HashMap<String, String[]>();
		
		String[] xmlpath = params.get("pageXmlPath").toString().split("#");
		HttpServletRequest request = (HttpServletRequest)params.get("request");
		Element root = PageUtil.getRootElement(new String(DecryptHelper.xansi_pwd("path".getBytes(),xmlpath[0].getBytes())),"objects",xmlpath[1],request);
		new PageUtil().filterXMLByShiro(root, "objects");
		List fields = root.elements();
		List<String> subFields = null;
		Element field = null;
		Element subField = null;
		String label = null;
		String subLabel = null;
		String secondHead = null;
		// A non-"#cspan" element with a secondHead starts a group, and the "#cspan" elements that
		// directly follow add their own secondHead values to it.
		for (int i = 0; i < fields.size(); i++) {
			
			field = (Element) fields.get(i);
			label = field.attributeValue("label");
			secondHead = field.attributeValue("secondHead");
			
			// Every element must carry a label attribute, because equals is called on it directly.
			if(!label.equals("#cspan")&& secondHead!=null&& !"".equals(secondHead)) {
				
				subFields = new ArrayList<String>();
				subFields.add("'"+ PageUtil.i18n(secondHead) +"'" );
				
				for (int j = i+1; j < fields.size(); j++) {
					
					subField = (Element) fields.get(j);
					subLabel = subField.attributeValue("label");
					
					if ("#cspan".equals(subLabel)) {
						subFields.add("'"+ PageUtil.i18n(subField.attributeValue("secondHead")) +"'" );
					}
					else{
						// Setting i to j-1 lets the outer loop's i++ resume at the first element
						// after the group. For example, [A, #cspan, #cspan, B] groups A with two
						// members and continues at B; a group that runs to the end only rescans
						// "#cspan" elements, which are skipped.
						i = j - 1;
						break;
					}
					
				}
				// The label is translated with PageUtil.i18n and quoted the same way the header
				// expressions are, so it can match getExpression().getText().
				result.put("'"+ PageUtil.i18n(label) +"'", subFields.toArray(new String[0]));
			}
		}

		
		return result;
	}

	/**
	 * 是否需要创建组合列
	 * @param jsonColumn
	 * @return
	 * @throws JSONException
	 */
	private static boolean isNeedCreateComplexCol(JSONObject jsonColumn) throws JSONException {
		// Returns true at the first value equal to "#cspan", and false for an empty object.
		Iterator it = jsonColumn.keys();
	    while(it.hasNext()) {
	    	String key = it.next().toString();
	    	String value = jsonColumn.get(key).toString();
	    	if(value.equals("#cspan")){
	    		return true;
	    	}
	    }
		return false;
	}


	/**
	 * 设置页尾数据
	 * @param reportParams
	 * @param params
	 */
	private static void setJasperDesignPageFooter(Map<String, Object> reportParams, Map<String, Object> params) {
		
		JRDesignBand pageFooter = (JRDesignBand) jasperDesign.getPageFooter();
		// For non-PDF output, the template footer is hidden with the same never-true page-number
		// condition.
		if(!FILE_TYPE_PDF.equals(reportParams.get("type"))) {
			//非PDF，页尾隐藏
			JRDesignExpression expression = new JRDesignExpression();
			expression.setText("$V{PAGE_NUMBER}.equals(-1)");
			pageFooter.setPrintWhenExpression(expression);
		} else {
			pageFooter.setHeight(40);
			//如创建时间
			JRDesignTextField jRDesignTextFieldDate = new JRDesignTextField();
			Map<String,Object> args = new HashMap<>();
			args.put("x", 0);
			args.put("width", (Integer)reportParams.get("pageWidth") - 30);
			args.put("horizontalAlignEnum", HorizontalAlignEnum.LEFT);
			args.put("y", 0);
			args.put("fontSize", 10);
			args.put("verticalAlignEnum", VerticalAlignEnum.MIDDLE);
			JRDesignExpression expression = new JRDesignExpression();
			// The timestamp is formatted now and embedded as a literal, so it shows when the
			// design was built rather than when it was filled; dateLongFormat must not contain a
			// single quote.
			expression.setText("'Created on: "+DateTransUtils.gregorian2Any(new SimpleDateFormat(dateLongFormat).format(new Date()))+"'");
			args.put("expression", expression);
			setJRDesignTextField(jRDesignTextFieldDate, args);
			pageFooter.addElement(jRDesignTextFieldDate);
			//copyRight
			JRDesignExpression copyrightex=new JRDesignExpression();
			String copyrightKey="software.copyright";
			if("true".equals(PropertiesUtil.getValue("system.oem"))){
				copyrightKey+="Oem";
			}
			
			copyrightex.setText("'"+PropertiesUtil.getValue(copyrightKey)+"'");
			JRDesignTextField copyRight = (JRDesignTextField) pageFooter.getElementByKey("copyRight");
			copyRight.setExpression(copyrightex);
			
			
			
			JRDesignLine line = new JRDesignLine();
			line.setHeight(1);
			line.setWidth((Integer)reportParams.get("pageWidth") - 30);
			line.setY(21);
			pageFooter.addElement(line);
			
			JRDesignTextField pageFooter1 = (JRDesignTextField) pageFooter.getElementByKey("pageFooter1");
			JRDesignTextField pageFooter2 = (JRDesignTextField) pageFooter.getElementByKey("pageFooter2");
			
			// Pages narrower than 260 move the page-number cells down to y=38 and grow the footer
			// to 61 points.
			if((Integer)reportParams.get("pageWidth") < 260) {
				pageFooter.setHeight(61);
				pageFooter1.setY(38);
				pageFooter2.setY(38);
			}
			// The two 40-wide cells sit side by side and end 10 points before the page edge. For
			// example, page width 420 gives cells at 330 to 370 and 370 to 410.
			pageFooter1.setX((Integer)reportParams.get("pageWidth") - 90);
			pageFooter1.setWidth(40);
			pageFooter1.setHorizontalAlignment(HorizontalAlignEnum.RIGHT);
			pageFooter2.setX((Integer)reportParams.get("pageWidth") - 50);
			pageFooter2.setWidth(40);
			pageFooter2.setHorizontalAlignment(HorizontalAlignEnum.LEFT);
		}
	}


	@SuppressWarnings("deprecation")
	private static void setJasperDesignColumnAndDetail(Map<String, Object> reportParams, Map<String, Object> params) throws Exception{
		
		// Adds one header cell, one detail cell and one report field per jsonColumn entry, in the
		// object's key iteration order; column n starts at x = 130*n. fieldConstraint must be
		// non-null, while converContent may be null.
		JSONObject jsonColumn = (JSONObject) params.get(PARAM_JSON_COLUMN);
		Map<String,String> fieldConstraint = (Map<String, String>) params.get(PARAM_FIELD_CONSTRAINT);
		Map<String,List<String>> converContent = (Map<String, List<String>>) params.get(PARAM_CONTENT_CONVER);
		
		JRDesignBand columnHeader = (JRDesignBand) jasperDesign.getColumnHeader();
		JRSection detail = jasperDesign.getDetailSection();
		//设置列以及数据
		Iterator<?> iterator = jsonColumn.keys();
		String key = "";
		String name = "";
		int n = 0;
		JRDesignTextField jRDesignTextFieldColumn = null;
		JRDesignTextField jRDesignTextFieldDetail = null;
		Map<String,Object> argsColumn = null;
		Map<String,Object> argsDetail = null;
		JRDesignExpression expression = null;
		JRDesignField field = null;
		while (iterator.hasNext()) {
			key = (String) iterator.next();
			name = key;
			// A leading "#" is dropped for the field name, so "#name" reads field "name"; two keys
			// that differ only by that "#" give the same field name, which addField rejects.
			if(name.charAt(0) == '#') {
				name = name.substring(1);
			}
			// Each cell is a clone of the title band's commonTextField, so every cell is styled
			// independently of the others.
			jRDesignTextFieldColumn = (JRDesignTextField) jasperDesign.getTitle().getElementByKey("commonTextField").clone();
			argsColumn = new HashMap<>();
			argsColumn.put("width", (Integer)reportParams.get("columnWidth"));
			expression = new JRDesignExpression();
			// The header shows the jsonColumn value as a quoted literal, which is the text
			// createComplexColumns later compares against.
			expression.setText("'"+ jsonColumn.getString(key) +"'");
			argsColumn.put("expression", expression);
			argsColumn.put("backColor", new Color(230, 230, 230));
			argsColumn.put("style", new JRBaseStyle("table_TH"));
			argsColumn.put("verticalAlignEnum", VerticalAlignEnum.MIDDLE);
			argsColumn.put("x", (Integer)reportParams.get("columnWidth") * n);
			argsColumn.put("horizontalAlignEnum", HorizontalAlignEnum.CENTER);
			if(FILE_TYPE_PDF.equals(reportParams.get("type"))) {
				argsColumn.put("PDF", "1");
				argsColumn.put("currentLanguage", params.get("currentLanguage"));			
			}
			setJRDesignTextField(jRDesignTextFieldColumn, argsColumn);
			columnHeader.addElement(jRDesignTextFieldColumn);
			
			JRDesignBand jRDesignBand = (JRDesignBand) detail.getBands()[0];
			jRDesignTextFieldDetail = (JRDesignTextField) jasperDesign.getTitle().getElementByKey("commonTextField").clone();
			// The cell repeats when the detail band overflows onto a new page.
			jRDesignTextFieldDetail.setPrintWhenDetailOverflows(true);
			argsDetail = new HashMap<>();
			argsDetail.put("width", (Integer)reportParams.get("columnWidth"));
			argsDetail.put("height", COLUMN_HEIGHT);
			if(FILE_TYPE_PDF.equals(reportParams.get("type"))) {
				argsDetail.put("PDF", "1");
				argsDetail.put("currentLanguage", params.get("currentLanguage"));
			}
			argsDetail.put("verticalAlignEnum", VerticalAlignEnum.MIDDLE);
			argsDetail.put("horizontalAlignEnum", HorizontalAlignEnum.CENTER);
			argsDetail.put("style", new JRBaseStyle("table_TD"));
			argsDetail.put("x", (Integer)reportParams.get("columnWidth") * n);
			
			expression = new JRDesignExpression();
			
			field = new JRDesignField();
			
			field.setName(name);
			
			// A type constraint wins over a content conversion. Date constraints also declare the
			// field as java.util.Date, so that SimpleDateFormat.format receives a Date; an
			// unrecognised constraint value leaves the expression without text.
			if(fieldConstraint.containsKey(name)) {
				
				if(FIELD_DATELONG.equals(fieldConstraint.get(name))) {
					field.setValueClass(Date.class);
					expression.setText("com.zk.common.util.DateTransUtils.gregorian2Any(new SimpleDateFormat('"+dateLongFormat+"').format($F{"+name+"}))");
				}
				if(FIELD_DATESHORT.equals(fieldConstraint.get(name))) {
					field.setValueClass(Date.class);
					expression.setText("com.zk.common.util.DateTransUtils.gregorian2Any(new SimpleDateFormat('"+dateShortFormat+"').format($F{"+name+"}))");
				}
				if(FIELD_DATETIME.equals(fieldConstraint.get(name))) {
					field.setValueClass(Date.class);
					expression.setText("com.zk.common.util.DateTransUtils.gregorian2Any(new SimpleDateFormat('"+timeFormat+"').format($F{"+name+"}))");
				}
			} else if (converContent!= null && converContent.containsKey(name)) {
				// Replaces the raw value with the nested conditional built from the "old=new"
				// pairs.
				String text = getContentConverText(converContent.get(name), name);
				expression.setText(text);
				
			}
			
			else {
				// Unconstrained columns print the field value as it is, and null prints blank
				// because setJRDesignTextField sets blankWhenNull.
				expression.setText("$F{"+name+"}");
			}
			
			// The field is added for every column, because each detail expression refers to
			// $F{name} and the report fails to compile without it.
			jasperDesign.addField(field);
			
			argsDetail.put("expression", expression);
			
			setJRDesignTextField(jRDesignTextFieldDetail, argsDetail);

			jRDesignBand.addElement(jRDesignTextFieldDetail);
			n ++;
		}
		
	}


	@SuppressWarnings({ "deprecation" })
	private static void setJasperDesignPageHeader(Map<String, Object> reportParams, Map<String, Object> params) throws Exception {
		
		// Builds the table-name title and, for PDF, the company name and condition lines; the
		// title text is passed as a fill parameter, so its content is never compiled as code.
		List<String> pageHeaderParam = (List<String>) params.get(PARAM_PAGEHEADER_PARAM);
		
		JRDesignBand pageHeader = (JRDesignBand) jasperDesign.getPageHeader();
		
		JRDesignTextField jRDesignTextFieldTableName = (JRDesignTextField) jasperDesign.getTitle().getElementByKey("commonTextField").clone();
		
		Map<String,Object> argsParent = new HashMap<String,Object>();
		argsParent.put("horizontalAlignEnum", HorizontalAlignEnum.CENTER);
		JSONObject jsonColumn = (JSONObject) params.get(PARAM_JSON_COLUMN);
		int columnNum = jsonColumn.length();
		// Non-PDF output keeps the title as wide as the columns (columnNum*130) at the cloned
		// element's own y, while PDF overrides the width and y below.
		argsParent.put("width", columnNum * COMMON_COLUMN_WIDTH);
		argsParent.put("x", 0);
		
		
		argsParent.put("bold", true);
		
		Map<String, Object> templateOptMap = (Map<String, Object>) params.get("templateOptMap");
		JRDesignExpression expression = textParameter(PARAM_TABLE_NAME, (String)params.get(PARAM_TABLE_NAME), templateOptMap);
		argsParent.put("expression", expression);
		if(FILE_TYPE_PDF.equals(reportParams.get("type"))) {
			argsParent.put("PDF", "1");
		}
		
		if(FILE_TYPE_PDF.equals(reportParams.get("type"))) {
			argsParent.put("y", 30);
			argsParent.put("width", (Integer)reportParams.get("pageWidth") - 30);
			argsParent.put("currentLanguage", params.get("currentLanguage"));
			if(pageHeaderParam!= null) {
				// The header height is 55 plus 20 per condition line. For example, 2 conditions
				// give 95, and with none the height is 55.
				pageHeader.setHeight(55 + pageHeaderParam.size() * COLUMN_HEIGHT);
			} else {
				pageHeader.setHeight(55);
			}
			
			String companyName = getCompanyName();
			reportParams.put("currentLanguage", params.get("currentLanguage"));
			
			// The company name is read and decrypted only for PDF output.
			setJasperDesignPageHeaderTemplateFour(reportParams,pageHeader,companyName,pageHeaderParam,templateOptMap);
		}
		// The title is configured after the PDF branch so that the overrides above are included.
		setJRDesignTextField(jRDesignTextFieldTableName,argsParent);
		pageHeader.addElement(jRDesignTextFieldTableName);
	}

	/**
	 * @return
	 * @throws Exception
	 */
	private static String getCompanyName() throws Exception {
		// Looks up the BaseSysParam whose paramName is companyName and decrypts its value with
		// EncrypAESUtil; when there is no row the result is an empty string.
		BaseSysParam sysParam = (BaseSysParam) commonGenericBiz.get(BaseSysParam.class, "paramName", FIELD_COMPANYNAME);
		String companyName = "";
		if(sysParam != null){
			companyName = EncrypAESUtil.decryptToString(sysParam.getParamValue());
		}
		return companyName;
	}

	/**@param reportParams
	 * @param pageHeader
	 * @param companyName
	 * @param pageHeaderParam
	 * @param templateOptMap 填充报表时的参数
	 * @throws JRException */
	private static void setJasperDesignPageHeaderTemplateFour(
			Map<String, Object> reportParams,
			JRDesignBand pageHeader, String companyName,
			List<String> pageHeaderParam, Map<String, Object> templateOptMap) throws JRException {
		
		//以下为T4的标准样式;
		
		JRDesignTextField jRDesignTextFieldCompanyName = (JRDesignTextField) jasperDesign.getTitle().getElementByKey("commonTextField").clone();
			
		// The company name takes the top 30 points in bold 16-point type, centred across the page
		// width minus 30.
		Map<String,Object> argsCompanyName = new HashMap<String,Object>();
		argsCompanyName.put("horizontalAlignEnum", HorizontalAlignEnum.CENTER);
		argsCompanyName.put("width", (Integer)reportParams.get("pageWidth") - 30);
		argsCompanyName.put("fontSize", 16);
		argsCompanyName.put("height", 30);
		argsCompanyName.put("y", 0);
		argsCompanyName.put("bold", true);
		
		JRDesignExpression expression = textParameter(FIELD_COMPANYNAME, companyName, templateOptMap);
		argsCompanyName.put("expression", expression);
		
		argsCompanyName.put("PDF", "1");
		argsCompanyName.put("currentLanguage", reportParams.get("currentLanguage"));
		
		setJRDesignTextField(jRDesignTextFieldCompanyName,argsCompanyName);
		pageHeader.addElement(jRDesignTextFieldCompanyName);
		
		int comTableHeight = 50;		
		// With no conditions, no rule is drawn either.
		if(pageHeaderParam == null || pageHeaderParam.size() == 0) {
			return;
		}
		for (int i = 0, l = pageHeaderParam.size(); i < l; i++) {
			String string = pageHeaderParam.get(i);
			JRDesignTextField jRDesignTextFieldPageHeader = (JRDesignTextField) jasperDesign.getTitle().getElementByKey("commonTextField").clone();
			Map<String,Object> args = new HashMap<String,Object>();
			args.put("width", (Integer)reportParams.get("pageWidth") -40);
			// Condition lines start at y=50 and step by 20. For example, 2 lines sit at 50 and 70,
			// and the rule lands at 50+40-1=89.
			args.put("y", i * COLUMN_HEIGHT + comTableHeight );
			args.put("text", string);
			args.put("horizontalAlignEnum", HorizontalAlignEnum.LEFT);
			args.put("PDF", "1");
			// Each line gets its own parameter, pageHeaderParam0, pageHeaderParam1 and so on,
			// because one design cannot declare the same parameter name twice.
			expression = textParameter(PARAM_PAGEHEADER_PARAM + i, string, templateOptMap);
			args.put("expression", expression);
			setJRDesignTextField(jRDesignTextFieldPageHeader,args);
			pageHeader.addElement(jRDesignTextFieldPageHeader);
		}
		//附加一条线
		JRDesignLine line = new JRDesignLine();
		line.setHeight(1);
		line.setWidth((Integer)reportParams.get("pageWidth") - 30);
		line.setY(comTableHeight + pageHeaderParam.size() * COLUMN_HEIGHT -1);
		pageHeader.addElement(line);
	}


	/**
	 * 文本作为报表参数传入，不作为表达式代码编译
	 * @param name 参数名称
	 * @param text 文本
	 * @param templateOptMap 填充报表时的参数
	 * @return 引用该参数的表达式
	 * @throws JRException
	 */
	private static JRDesignExpression textParameter(String name, String text, Map<String, Object> templateOptMap) throws JRException {
		// Declares a String parameter, stores its value in the fill map, and returns $P{name}, so
		// quotes or braces in the text need no escaping.
		JRDesignParameter parameter = new JRDesignParameter();
		parameter.setName(name);
		parameter.setValueClass(String.class);
		// JasperDesign.addParameter throws JRException for a name already declared, so each name
		// may be used only once per design.
		jasperDesign.addParameter(parameter);
		templateOptMap.put(name, text);
		return new JRDesignExpression("$P{" + name + "}");
	}

	// Applies fixed settings (font, blank when null, stretch with overflow, stretch relative to
	// the tallest object), then the optional keys. Height defaults to 20 and font size to 14;
	// absent width, x and y keep the cloned element's values.
	public static void setJRDesignTextField(JRDesignTextField jrDesignTextField,Map<String,Object> args) {
		
		jrDesignTextField.setFontName(FONT_NAME);
		jrDesignTextField.setBlankWhenNull(true);
		jrDesignTextField.setStretchWithOverflow(true);
		
		jrDesignTextField.setPrintRepeatedValues(true);
		jrDesignTextField.setStretchType(StretchTypeEnum.RELATIVE_TO_TALLEST_OBJECT);
		
		if(args.containsKey("height")){
			jrDesignTextField.setHeight((Integer)args.get("height"));
		} else {
			jrDesignTextField.setHeight(COLUMN_HEIGHT);
		}

		if(args.containsKey("fontSize")){
			jrDesignTextField.setFontSize((Integer) args.get("fontSize"));
		} else {
			jrDesignTextField.setFontSize(FONT_SIZE);
		}
		
		if(args.containsKey("width")){
			jrDesignTextField.setWidth((Integer)args.get("width"));
		} 
		if(args.containsKey("y")){
			jrDesignTextField.setY((Integer)args.get("y"));
		} 
		if(args.containsKey("x")){
			jrDesignTextField.setX((Integer)args.get("x"));
		} 
		if(args.containsKey("backColor")){
			jrDesignTextField.setBackcolor((Color)args.get("backColor"));
		}
		if(args.containsKey("horizontalAlignEnum")){
			jrDesignTextField.setHorizontalAlignment((HorizontalAlignEnum)args.get("horizontalAlignEnum"));
		} 
		if(args.containsKey("verticalAlignEnum")){
			jrDesignTextField.setVerticalAlignment((VerticalAlignEnum)args.get("verticalAlignEnum"));
		} 
		if(args.containsKey("bold")){
			jrDesignTextField.setBold((Boolean)args.get("bold"));
		} 
		if(args.containsKey("style")){
			jrDesignTextField.setStyle((JRBaseStyle)args.get("style"));
		} 
		if(args.containsKey("expression")){
			jrDesignTextField.setExpression((JRDesignExpression)args.get("expression"));
		} 

		
		// Only the exact string "1" under "PDF" switches on the language-specific PDF font.
		if("1".equals(args.get("PDF"))) {
			setPdfWithLang(jrDesignTextField);
		}
	}
	
	// Does the same as setJRDesignTextField for static text, except that alignment is read from
	// the key "horizontAlalign" (spelled as it stands here) and literal text from "text".
	public static void setJRDesignStaticText(JRDesignStaticText jrDesignStaticText,Map<String,Object> args) {
		
		jrDesignStaticText.setFontName(FONT_NAME);
		
		if(args.containsKey("height")){
			jrDesignStaticText.setHeight((Integer)args.get("height"));
		} else {
			jrDesignStaticText.setHeight(COLUMN_HEIGHT);
		}

		if(args.containsKey("fontSize")){
			jrDesignStaticText.setFontSize((Integer) args.get("fontSize"));
		} else {
			jrDesignStaticText.setFontSize(FONT_SIZE);
		}
		
		if(args.containsKey("width")){
			jrDesignStaticText.setWidth((Integer)args.get("width"));
		} 
		if(args.containsKey("y")){
			jrDesignStaticText.setY((Integer)args.get("y"));
		} 
		if(args.containsKey("x")){
			jrDesignStaticText.setX((Integer)args.get("x"));
		} 
		if(args.containsKey("backColor")){
			jrDesignStaticText.setBackcolor((Color)args.get("backColor"));
		}

		if(args.containsKey("text")){
			jrDesignStaticText.setText((String)args.get("text"));
		}
		if(args.containsKey("horizontAlalign")){
			jrDesignStaticText.setHorizontalAlignment((HorizontalAlignEnum)args.get("horizontAlalign"));
		} 

		if(args.containsKey("verticalAlignEnum")){
			jrDesignStaticText.setVerticalAlignment((VerticalAlignEnum)args.get("verticalAlignEnum"));
		} 
		
		if(args.containsKey("bold")){
			jrDesignStaticText.setBold((Boolean)args.get("bold"));
		} 
		
		if("1".equals(args.get("PDF"))) {
			setPdfWithLang(jrDesignStaticText);
		}
	}
	

	// Takes the language from the current request's session when a Struts action context exists,
	// and otherwise from the install language; the result must be non-null.
	private static void setPdfWithLang(JRDesignTextElement jrDesignTextElement) {
		String langCode = "";
		if(ServletActionContext.getContext()!=null){
			langCode=(String) ServletActionContext.getRequest().getSession().getAttribute("currentLanguage");
		}else{
			langCode=EnvironmentUtil.getInstallLanguage();
		}
		
		// Chinese languages get an embedded CJK font with UniGB-UCS2-H encoding, and Spanish gets
		// an embedded TrueType file under charset/ with Identity-H; all other languages keep the
		// default PDF font.
		if (langCode.startsWith("zh")){
			jrDesignTextElement.setPdfEncoding("UniGB-UCS2-H");
			jrDesignTextElement.setPdfFontName("STSong-Light");
			jrDesignTextElement.setPdfEmbedded(true);
		}else if(langCode.startsWith("es")){
			jrDesignTextElement.setPdfEncoding("Identity-H");
			jrDesignTextElement.setPdfFontName("charset/ARIAL.TTF");
			jrDesignTextElement.setPdfEmbedded(true);
		}
	
	}
	
	
	/**
	 * @return 获取jdbcString
	 */
	public static String getJdbcString() {
		// Returns the shared query that exportReportToFile checks before choosing between JDBC and
		// bean data.
		return jdbcString;
	}
	/**
	 * @param 名称 jdbcString 对 jdbcString 进行赋值
	 */
	public static void setJdbcString(String jdbcString) {
		// The value is static and shared by every caller, so once it is non-empty, each later
		// export runs this query until it is set back to null or "".
		ExportUtil.jdbcString = jdbcString;
	}
	/**
	 * 获取JDBC定义的与创建与数据库的链接
	 * @return
	 * @throws SQLException
	 */
	public static Connection getConnection() throws SQLException {
		// Registers the driver on every call, then connects with datasource.url,
		// datasource.username and datasource.password; exportReportToFile closes the connection it
		// opens.
		DriverManager.registerDriver(new Driver());
		return DriverManager.getConnection(url, user, pwd);
	}
	/**
	 * 获取页面Header参数
	 * @param params
	 * @param jsonColumn 
	 * @return
	 * @throws Exception 
	 */
	public static List<String> getPageHeaderParam(String params, JSONObject jsonColumn) throws Exception {
		
		// An empty string gives an empty list. Otherwise each parsed key's column label is joined
		// to its value; for example, jsonColumn {"name":"Name"} and header {"name":"abc"} give
		// "Name: abc".
		if("".equals(params)) {
			return new ArrayList<String>(); 
		}
		
		List<String> result = new ArrayList<String>();
		
		JSONObject jsonObject = getPageHeaderJSONObject(params);
		Iterator<?> iterator = jsonObject.keys();
		
		String title = "";
		
		while (iterator.hasNext()) {
			title = (String) iterator.next();
			// Every key produced by the parser must exist in jsonColumn, because getString throws
			// JSONException for a missing key.
			String e = jsonColumn.getString(title) + ": "+ jsonObject.getString(title);
			result.add(e);
		}
		
		return result;
	}
	/**
	 * 获取页面Header参数,封装成JsonObj格式，方便后面使用，避免不断循环
	 * @param params
	 * @return
	 * @throws Exception 
	 */
	public static JSONObject getPageHeaderJSONObject(String params) throws Exception {
		
		// Splits the query on "&" and keeps tokens that isParse accepts and that have a value.
		// Each token is stored under the suffix of the first HeaderY whose name it contains; date
		// ranges are merged into one "from - to" string.
		StringTokenizer st = new StringTokenizer(params, "&");
		JSONObject jsonObject = new JSONObject();
		String str = null;
		while (st.hasMoreTokens()) {

			str = st.nextToken();
			
			// A token ending in "=" has an empty value and is skipped, as is any isDateType flag.
			if(!isParse(str) || str.contains("isDateType=") || str.endsWith("="))
				continue;
			
			for (HeaderY y : HeaderY.values()) {
				if (str.contains(y.getName())) {
					
					if(y.getType() != null && y.getType().equals(Date.class)) {
						SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// Colons in the display pattern are padded with spaces. For example,
						// HH:mm:ss prints as HH : mm : ss.
						SimpleDateFormat s2 = new SimpleDateFormat(dateLongFormat.replaceAll(":", " : "));
						
						// Only the text between the first and second "=" is used; %20 becomes a
						// space, and after DateTransUtils.any2Gregorian the value must parse as
						// yyyy-MM-dd HH:mm:ss.
						String string = str.split("=")[1].replaceAll("%20", " ");
						string = s2.format(s1.parse(DateTransUtils.any2Gregorian(string)));
						
						// The first bound seen is stored with a dangling " - ", and the second is
						// appended to it. For example, a start value X followed by an end value Y
						// gives "X - Y".
						if(jsonObject.has(y.getSuffix())) {
							
							string = jsonObject.getString(y.getSuffix()) + string ;
							jsonObject.remove(y.getSuffix());
							
						} else {
							
							// A name containing "filter:" marks the end bound, so the dash goes
							// before it.
							if(y.getName().contains("filter:")) {
								string = " - " + string;
							} else {
								string = string + " - ";
							}
						}
						jsonObject.accumulate(y.getSuffix(),string);
						
					} else {
						// Non-date values are stored raw; accumulate turns a repeated suffix into
						// a JSON array.
						jsonObject.accumulate(y.getSuffix(),  str.split("=")[1]);
					}
					
					break;
				} 
			}
		
		}
		return jsonObject;
	}
	/**
	 * 获取真实数据列表
	 * @param hql
	 * @param start
	 * @param end
	 * @return
	 * @throws Exception
	 */
	public static List<?> getDataSource(String hql,int start,int end) throws Exception  {
		// Passes an empty argument array, so the HQL must have no positional parameters; start and
		// end are handed to findLimit unchanged.
		return commonGenericBiz.findLimit(hql, start, end, new Object[0]);
	}
	/**
	 * 判断是否为需要显示在页头的参数
	 * @param str
	 * @return
	 */
	private static boolean isParse(String str) {
		
		// A token passes only when it contains at least one HeaderY name and none of the HeaderN
		// values.
		if(str == null || "".equals(str)) {
			return false;
		}
		
		boolean headerY = false;
		
		for (HeaderY y : HeaderY.values()) {
			if (str.contains(y.getName())) {
				headerY = true;
				break;
			}
		}
		
		if (headerY) {
			for (HeaderN n : HeaderN.values()) {
				if (str.contains(n.getValue())) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}
	/**
	 * 组装HQL
	 * @param query
	 * @param params 
	 * @param hql
	 * @return
	 */
	public static String packageHQL(String query, List<String> params,String hql) {
		
		// Both the base HQL and the query go through EscapeUnescapeUtil.transferredMeaning before
		// use.
		hql = EscapeUnescapeUtil.transferredMeaning(hql);
		
		StringBuffer sb = new StringBuffer(100);
		sb.append(hql);
		
		Pattern pattern = Pattern.compile("\\d{4}-\\d{2}-\\d{2}\\s\\d{2}:\\d{2}:\\d{2}");
		Matcher matcher = null;
		
		query = EscapeUnescapeUtil.transferredMeaning(query);
		
		StringTokenizer st = new StringTokenizer(query, "&");
		// The prefix " order by " is 10 characters long, which is why the check below uses length
		// greater than 10 to tell whether any sort term was appended.
		StringBuffer orderByBuf = new StringBuffer(" order by ");
		while (st.hasMoreTokens()) {
			
			String string = st.nextToken();
			
			if("".equals(string.trim())) continue;
			
			// Tokens without a value are skipped, and text after a second "=" in a value is
			// dropped.
			String[] s = string.split("=");
			if (s.length < 2) continue;
			// A sortName token adds " e.<property>", and a following sortOrder token adds " asc,"
			// or " desc,". The two must come in that order, and other keys starting with "sort"
			// add nothing.
			if (s[0].startsWith("sort")) {
				if (string.startsWith("sortName")) {
					orderByBuf.append(" e." + hqlProperty(s[1]));
				} else if (string.startsWith("sortOrder")) {
					orderByBuf.append(" " + hqlSortOrder(s[1]) + ",");
				}
			} else if (s[0].equals("isDateType") || s[0].substring(s[0].indexOf(".") + 1).equals("isTreeGrid")) {
				// Flags such as isDateType and keys ending in .isTreeGrid carry no filter
				// condition.
				continue;
			} else {
				// A value that looks like yyyy-MM-dd HH:mm:ss becomes a date bound after
				// DateTransUtils.any2Gregorian converts it.
				matcher = pattern.matcher(s[1]);
				if (matcher.matches()) {
					s[1] = DateTransUtils.any2Gregorian(s[1]);
					// A key containing "filter" gives an upper bound on the property after ":",
					// and any other key gives a lower bound on the property after the first ".";
					// for example, filter:eventTime sets e.eventTime<=... .
					if (s[0].contains("filter")) {
						// When the driver class name contains "oracle", the bound is wrapped in
						// to_date with a matching pattern; otherwise the literal is compared as a
						// string.
						if (driverClassName.contains("oracle")) {
							sb.append(" and e." + hqlProperty(s[0].substring(s[0].indexOf(":") + 1)) + "<=to_date('" + hqlLiteral(s[1]) + "','yyyy-mm-dd hh24:mi:ss')");
						} else {
							sb.append(" and e." + hqlProperty(s[0].substring(s[0].indexOf(":") + 1)) + "<='" + hqlLiteral(s[1]) + "'");
						}
					} else {
						if (driverClassName.contains("oracle")) {
							sb.append(" and e." + hqlProperty(s[0].substring(s[0].indexOf(".") + 1)) + ">=to_date('" + hqlLiteral(s[1]) + "','yyyy-mm-dd hh24:mi:ss')");
						} else {
							sb.append(" and e." + hqlProperty(s[0].substring(s[0].indexOf(".") + 1)) + ">='" + hqlLiteral(s[1]) + "'");
						}
					}
				} else {
					// Non-date keys containing "filter" add nothing. The property is the text
					// after the first ".", or the whole key when there is no dot (indexOf gives
					// -1, +1 = 0), so "dept.name" gives e.name.
					if(!string.contains("filter")){
						boolean state = false;
						// A token containing any entry of params becomes an exact match. Any other
						// token becomes a case-insensitive substring match; for example, name=abc
						// gives lower(e.name) like lower('%abc%').
						for (String param : params) {
							if (string.contains(param)) {
								sb.append(" and e." + hqlProperty(s[0].substring(s[0].indexOf(".") + 1)) + "=" + "'" + hqlLiteral(s[1]) + "'");
								state = true;
								break;
							}
						}
						if (!state) {
							sb.append(" and lower(e." + hqlProperty(s[0].substring(s[0].indexOf(".") + 1)) + ") like lower('%" + hqlLiteral(s[1]) + "%')");
						}
					}
				}
			}
		}
		
		hql = sb.toString();
		// The trailing comma is removed from the last sort term before the order-by is appended.
		if (orderByBuf.length() > 10) {
			hql += orderByBuf.toString().replaceAll(",$", "");
		}
		// Falls back to " order by id asc" whenever "order by" (in lower case) appears nowhere in
		// the result, including the base HQL.
		if(!hql.contains("order by")){
			hql += " order by id asc";
		}
		return hql;
	}

	/**
	 * 转义HQL字符串常量中的单引号
	 */
	private static String hqlLiteral(String value) {
		// Doubles each single quote so that the value stays inside its quoted literal; for
		// example, it's becomes it''s.
		return value.replace("'", "''");
	}

	/**
	 * 校验HQL属性路径（由Java标识符与点组成）
	 */
	private static String hqlProperty(String path) {
		// The path is trimmed, then every dot-separated part must be a non-empty Java identifier;
		// for example, "dept.name" passes, while "a b" and "a." throw IllegalArgumentException.
		String p = path.trim();
		// The -1 limit keeps trailing empty parts, so a path ending in "." is rejected rather than
		// shortened.
		for (String part : p.split("\\.", -1)) {
			boolean valid = part.length() > 0 && Character.isJavaIdentifierStart(part.charAt(0));
			for (int i = 1; valid && i < part.length(); i++) {
				valid = Character.isJavaIdentifierPart(part.charAt(i));
			}
			if (!valid) {
				throw new IllegalArgumentException("Invalid property: " + path);
			}
		}
		return p;
	}

	/**
	 * 校验排序方向
	 */
	private static String hqlSortOrder(String order) {
		// Accepts asc or desc in any case, returns it trimmed in the caller's case, and throws for
		// anything else.
		String o = order.trim();
		if ("asc".equalsIgnoreCase(o) || "desc".equalsIgnoreCase(o)) {
			return o;
		}
		throw new IllegalArgumentException("Invalid sort order: " + order);
	}
}
