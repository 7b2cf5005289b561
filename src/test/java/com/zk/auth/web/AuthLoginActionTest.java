/*
 * Drives the real login action and checks what it leaves in the session: the user, the language
 * and the merged list of login tips. It then checks the error messages for empty fields and bad
 * credentials, and whether the tip interceptor gives each of many concurrent requests the full tip
 * list.
 */
package com.zk.auth.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zk.AppTestSupport;
import com.zk.auth.entity.AuthUser;
import com.zk.base.aop.intercept.LoginSystemTipsInterceptor;
import com.zk.base.aop.intercept.SystemTip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.struts2.ServletActionContext;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.opensymphony.xwork2.ActionContext;

public class AuthLoginActionTest extends AppTestSupport {

	@Test
	@SuppressWarnings("unchecked")
	public void superuserLogsInAndGetsTips() {
		assertEquals("success", login("admin", "admin", "zh_CN"));
		// A successful login stores the user under user and the language under currentLanguage in
		// the request's session.
		assertEquals("admin", ((AuthUser) request.getSession().getAttribute("user")).getUsername());
		assertEquals("zh_CN", request.getSession().getAttribute("currentLanguage"));
		Map<String, String> order = new HashMap<String, String>();
		// Keys the tips by shown name, so the check does not depend on list order. The value is
		// each tip's order number.
		for (SystemTip tip : (List<SystemTip>) request.getSession().getAttribute("loginSystemTipList")) {
			order.put(tip.getShowName(), tip.getOrderNumber());
		}
		// the shipped tip (translated) and the test file's tips are merged; a check returning true hides its tip
		assertEquals(4, order.size());
		assertTrue(order.keySet().containsAll(Arrays.asList("请修改超级管理员的默认密码", "check false", "check fails", "missing bean")));
		assertEquals("1", order.get("请修改超级管理员的默认密码"));
		assertEquals("100", order.get("check false"));
	}

	private AuthLoginAction failedLogin(String username, String password) {
		// No language is passed, and the expected messages are English.
		AuthLoginAction action = loginAction(username, password, null);
		// A refused login returns input and leaves no user in the session. The action is returned
		// so its errors can be checked.
		assertEquals("input", action.login());
		assertNull(request.getSession().getAttribute("user"));
		return action;
	}

	@Test
	public void emptyFieldsAndWrongPasswordGoBackWithMessage() {
		assertEquals(Arrays.asList("Please enter the user name and the password"), failedLogin("admin", "").getActionErrors());
		assertEquals(Arrays.asList("Please enter the user name and the password"), failedLogin("", "admin").getActionErrors());
		assertEquals(Arrays.asList("Wrong user name or password"), failedLogin("admin", "wrong").getActionErrors());
		assertEquals(Arrays.asList("Wrong user name or password"), failedLogin("nobody", "admin").getActionErrors());
	}

	@Test
	public void concurrentLoginsEachGetAllTips() throws Exception {
		LoginSystemTipsInterceptor interceptor = context.getBean(LoginSystemTipsInterceptor.class);
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<Object>> tipLists = new ArrayList<Future<Object>>();
		for (int i = 0; i < 400; i++) {
			tipLists.add(pool.submit(() -> {
				// Pool threads lack the test thread's thread-locals, so each task binds its own
				// request and Struts context before calling the interceptor.
				MockHttpServletRequest own = new MockHttpServletRequest(context.getServletContext());
				ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
				ServletActionContext.setRequest(own);
				// doAfter is called with null, so only what it writes to the session is checked.
				interceptor.doAfter(null);
				return own.getSession().getAttribute("loginSystemTipList");
			}));
		}
		// shutdown lets the queued tasks finish, and each get below waits for its task and
		// rethrows its failure.
		pool.shutdown();
		for (Future<Object> tips : tipLists) {
			// Four matches the single-login test, so no concurrent request may lose a tip.
			assertEquals(4, ((List<?>) tips.get()).size());
		}
	}
}
