/*
 * Base for integration tests. Before each test it binds a fresh mock request and response to every
 * thread-local the application reads: Spring request attributes, the Struts action context and a
 * Shiro subject. It removes them after the test. persist and update each open their own Hibernate
 * session and commit at once, so later reads in other sessions see the change. login and
 * loginAction drive the login action bean as a form post would.
 */
package com.zk;

import com.zk.auth.web.AuthLoginAction;

import java.util.HashMap;

import org.apache.shiro.util.ThreadContext;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.query.Query;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.apache.shiro.web.subject.WebSubject;
import org.apache.struts2.ServletActionContext;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.opensymphony.xwork2.ActionContext;

/**
 * The application's own Spring context over MariaDB, with a request bound as the servlet
 * container, Struts and the Shiro filter bind it.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class AppTestSupport {
	@Autowired
	protected WebApplicationContext context;

	@Autowired
	protected DefaultWebSecurityManager securityManager;

	protected MockHttpServletRequest request;

	protected MockHttpServletResponse response;

	@Before
	public void bindRequest() {
		// Uses the web application's servlet context, so getServletContext and getRealPath on the
		// request resolve under src/main/webapp.
		bind(new MockHttpServletRequest(context.getServletContext()));
	}

	/**
	 * Tests may call this again with their own request, and each call replaces all bindings.
	 */
	protected void bind(MockHttpServletRequest newRequest) {
		request = newRequest;
		response = new MockHttpServletResponse();
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request, response));
		// The Struts context must be set first, because ServletActionContext stores the request
		// and response in the current ActionContext.
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		ServletActionContext.setRequest(request);
		ServletActionContext.setResponse(response);
		// The subject is built over this request, so Shiro calls in the code under test find it.
		ThreadContext.bind(new WebSubject.Builder(securityManager, request, response).buildSubject());
	}

	/**
	 * Stores test rows in one transaction.
	 */
	protected void persist(Object... entities) {
		// saveOrUpdate gives new entities their ids, so callers can read an id right after. If
		// anything throws, nothing is committed and the session is still closed.
		try (Session session = context.getBean(SessionFactory.class).openSession()) {
			Transaction tx = session.beginTransaction();
			for (Object entity : entities) {
				session.saveOrUpdate(entity);
			}
			tx.commit();
		}
	}

	/**
	 * Runs an HQL update or delete with positional parameters.
	 */
	protected int update(String hql, Object... values) {
		try (Session session = context.getBean(SessionFactory.class).openSession()) {
			Transaction tx = session.beginTransaction();
			Query<?> query = session.createQuery(hql);
			for (int i = 0; i < values.length; i++) {
				// Hibernate ordinal parameters start at 1, so values[0] binds ?1.
				query.setParameter(i + 1, values[i]);
			}
			// Returns the number of rows updated or deleted.
			int count = query.executeUpdate();
			tx.commit();
			return count;
		}
	}

	/**
	 * Logs in through the login action, as the login form does.
	 */
	protected String login(String username, String password, String language) {
		return loginAction(username, password, language).login();
	}

	/**
	 * The login action bean with the form's fields set.
	 */
	protected AuthLoginAction loginAction(String username, String password, String language) {
		AuthLoginAction action = context.getBean(AuthLoginAction.class);
		action.setServletRequest(request);
		action.setUsername(username);
		action.setPassword(password);
		action.setLanguage(language);
		return action;
	}

	@After
	public void unbind() {
		// Clears all three thread-locals, so a later test on the same thread starts with nothing
		// bound.
		ThreadContext.remove();
		RequestContextHolder.resetRequestAttributes();
		ActionContext.setContext(null);
	}
}
