/*
 * Renders small template sources through the FreeMarker configuration that Struts builds, covering
 * the project's directives and functions: the system menu, skin stylesheets, module lists,
 * dictionary option lists, nested variables, extend HTML, annotated directives and the shiro
 * permission tag. Before each render, menuRequest binds a request rooted in the test resources and
 * logs in the superuser, so output depends on that path, its cookies and that user's permissions.
 * Display mode, RTL and other global switches live in shared properties or servlet context
 * attributes, and each test sets them back in finally.
 */
package com.zk.common.freemarker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zk.AppTestSupport;
import com.zk.auth.entity.AuthUser;
import com.zk.base.entity.BaseDictionary;
import com.zk.base.entity.BaseDictionaryValue;
import com.zk.common.aop.annotation.ZKUIDirective;
import com.zk.common.util.PropertiesUtil;

import freemarker.core.Environment;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateModel;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.apache.shiro.crypto.hash.Sha256Hash;
import org.apache.struts2.dispatcher.Dispatcher;
import org.apache.struts2.views.freemarker.FreemarkerManager;
import org.junit.Before;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;

public class FreemarkerTagsTest extends AppTestSupport {
	private Configuration configuration;

	@ZKUIDirective("t5Hello")
	public static class HelloDirective implements TemplateDirectiveModel {
		@SuppressWarnings("rawtypes")
		public void execute(Environment env, Map params, TemplateModel[] loopVars, TemplateDirectiveBody body) throws java.io.IOException {
			env.getOut().write("hello");
		}
	}

	@ZKUIDirective
	public static class PlainDirective extends HelloDirective {
	}

	/** the configuration Struts builds from struts.xml, as the freemarker results use it */
	@Before
	public void setUp() throws Exception {
		// The dispatcher runs with no init parameters and lives only long enough to fetch the
		// configuration; every test keeps using that configuration after cleanup.
		Dispatcher dispatcher = new Dispatcher(context.getServletContext(), new HashMap<String, String>());
		dispatcher.init();
		configuration = dispatcher.getContainer().getInstance(FreemarkerManager.class).getConfiguration(context.getServletContext());
		dispatcher.cleanup();
		// Default request for tests that do not bind their own.
		menuRequest("/dashboard.action");
	}

	/** the superuser's request in the menu test web root (src/test/resources/public/sysMenu.xml) */
	private void menuRequest(String servletPath, Cookie... cookies) {
		// Resource paths resolve against files under src/test/resources, where the menu and skin
		// data are read.
		MockHttpServletRequest menuRequest = new MockHttpServletRequest(new MockServletContext("src/test/resources", new FileSystemResourceLoader()));
		menuRequest.setServletPath(servletPath);
		menuRequest.setCookies(cookies);
		// The request must be bound before login, since login acts on the bound request.
		bind(menuRequest);
		login("admin", "admin", "en_US");
	}

	private String render(String source) throws Exception {
		StringWriter out = new StringWriter();
		// Each render uses an empty data model, so the output comes only from the directives,
		// functions and configuration.
		new Template("t", new StringReader(source), configuration).process(new HashMap<String, Object>(), out);
		return out.toString();
	}

	private String menu(String mode) throws Exception {
		// menuDisplayMode is a shared property, so it goes back to "auto" even when rendering
		// throws.
		PropertiesUtil.getProperties().setProperty("menuDisplayMode", mode);
		try {
			return render("<@sysMenu/>");
		} finally {
			PropertiesUtil.getProperties().setProperty("menuDisplayMode", "auto");
		}
	}

	@Test
	public void sysMenuPermittedModulesAsTextOrIcons() throws Exception {
		menuRequest("/ti_employee.action");
		// In text mode each permitted module is one list item, and the module matching the servlet
		// path (/ti_employee.action) gets the 'top_but_hov' class.
		assertEquals("<ul><li><a  href='/base_area.action'>System</a></li><li><a class='top_but_hov' href='/ti_employee.action'>ti</a></li></ul>",
				menu("text"));
		String icons = menu("icon");
		// Icon mode shows logo images, the current module takes its "over" image, and no 'app'
		// module shows for this user.
		assertTrue(icons, icons.contains("src='/public/images/dashboard/base-logo.png'") && icons.contains("ti-logo-over.png") && !icons.contains("app"));
		// The numeric modes map onto the named ones: "2" renders as icon and "3" as text.
		assertEquals(menu("icon"), menu("2"));
		assertEquals(menu("text"), menu("3"));
		// auto: no cookie keeps text, a narrow window gets icons, a wide one text
		assertEquals(menu("text"), menu("auto"));
		// A 650-pixel clientWidth cookie counts as narrow and 1200 as wide, so the switch point
		// lies somewhere between them.
		menuRequest("/ti_employee.action", new Cookie("clientWidth", "650"));
		assertEquals(menu("icon"), menu("auto"));
		menuRequest("/ti_employee.action", new Cookie("clientWidth", "1200"));
		assertEquals(menu("text"), menu("auto"));
	}

	@Test
	public void sysMenuReversedForRtlFilteredByPermissionAndErrorWithoutFile() throws Exception {
		context.getServletContext().setAttribute("enableRTL", "true");
		try {
			// With RTL on, the same two items come out in reverse order.
			assertTrue(menu("text").matches("<ul><li>.*ti</a></li><li>.*System</a></li></ul>"));
		} finally {
			context.getServletContext().removeAttribute("enableRTL");
		}
		// The user is deleted first so the test can run again after a failed run left the row
		// behind.
		update("delete from AuthUser where username = ?1", "t5user");
		AuthUser user = new AuthUser();
		user.setUsername("t5user");
		user.setPassword(new Sha256Hash("t5pass").toHex());
		persist(user);
		menuRequest("/dashboard.action");
		assertEquals("success", login("t5user", "t5pass", "en_US"));
		// A user with no permissions logs in but gets an empty menu.
		assertEquals("", menu("text"));
		update("delete from AuthUser where username = ?1", "t5user");
		// A web root without the menu file makes the directive render "error".
		bind(new MockHttpServletRequest(new MockServletContext("src/test/java", new FileSystemResourceLoader())));
		assertEquals("error", menu("text"));
	}

	private String skin(String servletPath, Cookie... cookies) throws Exception {
		menuRequest(servletPath, cookies);
		// The "?un=<digits>" suffix and the link-tag prefix are stripped and each "'/>\n" ends as
		// a space, so each stylesheet reduces to "skin/file.css " between the begin and end
		// markers.
		return render("<@baseSkin/>").replaceAll("\\?un=\\d+", "").replaceAll("<link rel='stylesheet' type='text/css' href='/public/skins/", "")
				.replace("'/>\n", " ");
	}

	@Test
	public void skinStylesheetsByPath() throws Exception {
		// Every default-skin page gets the base sheet plus one for its page: ti_ pages get the ti
		// sheet, base_ pages none, and login its own.
		assertEquals("<!--skin css begin-->default/skin-default-base.css default/skin-default-ti.css <!--skin css end-->", skin("/ti_employee.action"));
		assertEquals("<!--skin css begin-->default/skin-default-base.css <!--skin css end-->", skin("/base_area.action"));
		assertEquals("<!--skin css begin-->default/skin-default-base.css default/skin-default-login.css <!--skin css end-->", skin("/login.action"));
		assertEquals("<!--skin css begin-->blue/skin-blue-base.css blue/skin-blue-dashboard.css <!--skin css end-->",
				skin("/dashboard.action", new Cookie("system.skin", "blue")));
		// An unknown page, or a system.skin cookie set to empty, yields no stylesheets at all.
		assertEquals("<!--skin css begin--><!--skin css end-->", skin("/other.action"));
		assertEquals("<!--skin css begin--><!--skin css end-->", skin("/login.action", new Cookie("system.skin", "")));
	}

	@Test
	public void moduleListFilterAndCount() throws Exception {
		// Without arguments the module string is "base" and the list holds one module.
		assertEquals("base 1", render("${moduleStr()} ${moduleList()?size}"));
		// the licence stand-in refuses every module
		assertEquals("0 0 0 ", render("${moduleList(true)?size} ${moduleList(true, '0')?size} ${moduleList(true, '-1')?size} ${moduleStr(true)}"));
		// A numeric second argument is read as the count, here 3; a non-numeric one gives -1.
		assertEquals(3, SystemsStrMethod.getModuleCount(Arrays.asList("true", "3")));
		assertEquals(-1, SystemsStrMethod.getModuleCount(Arrays.asList("true", "ti")));
		// Filtering is on only when the argument list is not empty.
		assertTrue(!SystemsStrMethod.isFilter(Collections.emptyList()) && SystemsStrMethod.isFilter(Arrays.asList("true")));
	}

	@Test
	public void baseCodeNestedVarExtendHtmlAndAnnotatedDirectives() throws Exception {
		// Leftover rows from an earlier run are deleted, values before their dictionary.
		update("delete from BaseDictionaryValue where name like ?1", "T5%");
		update("delete from BaseDictionary where code = ?1", "T5CODE");
		BaseDictionary dictionary = new BaseDictionary();
		dictionary.setCode("T5CODE");
		persist(dictionary, value(dictionary, 2, "T5${base_area_existMap}", 2), value(dictionary, 1, "T5 plain", 1));
		// Options are sorted by position, not insertion order, and a ${...} inside a value name is
		// resolved; here it becomes the text "The area has maps".
		assertEquals("<option value=\"1\">T5 plain</option><option value=\"2\">T5The area has maps</option>", render("<@baseCode code=\"T5CODE\"/>"));
		assertEquals("bar", render("<#assign foo='bar'>${nestedVar('foo')}"));
		assertEquals("<b>one</b><i>two</i>", render("<@baseExtendHTML id=\"t5\"/>"));
		assertEquals("hello hello", render("<@t5Hello/> <@PlainDirective/>"));
		// The superuser holds base:sys, so the tag renders its body.
		assertEquals("yes", render("<@shiro.hasPermission name=\"base:sys\">yes</@shiro.hasPermission>"));
	}

	/**
	 * Builds one dictionary entry linked to its dictionary; persisting it with the dictionary in
	 * one call stores both.
	 */
	private BaseDictionaryValue value(BaseDictionary dictionary, int value, String name, int position) {
		BaseDictionaryValue dictionaryValue = new BaseDictionaryValue();
		dictionaryValue.setDictionary(dictionary);
		dictionaryValue.setValue(value);
		dictionaryValue.setName(name);
		dictionaryValue.setPosition(position);
		return dictionaryValue;
	}
}
