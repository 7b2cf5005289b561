/*
 * After a login method returns normally, reads every tip from the conf/loginSystemTips-*.xml files
 * and stores in the session, as loginSystemTipList, those tips whose check fails or is not
 * configured. The pointcut matches login methods on AuthLogin*Action classes in com.zk.auth.web.
 * transXmlToList fills one SystemTip per tip element by reflection, and getNeedTips then runs each
 * tip's configured bean method to decide whether the tip is kept. The factory, builder and
 * document live in instance fields, so transXmlToList is synchronized on the interceptor. Any
 * failure is logged and not rethrown, so the login method's result stands.
 */
package com.zk.base.aop.intercept;

import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.ResourceUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 系统登录系统提示
 */
@Aspect
@Component
public class LoginSystemTipsInterceptor {
	private final Logger logger = Logger.getLogger(getClass());

	/**
	 * Classpath pattern; the tips of every matching file are appended to one list, in the order
	 * the resources are returned.
	 */
	private static final String LOGIN_SYSTEM_TIPS = "conf/loginSystemTips-*.xml";

	/**
	 * Shared factory; its entity features are set again before each newDocumentBuilder call in
	 * transXmlToList.
	 */
	private DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	private DocumentBuilder builder;
	private Document doc;

	/**
	 * Matches any method named login, with any arguments, on classes in com.zk.auth.web whose
	 * names start with AuthLogin and end with Action.
	 */
	@Pointcut("execution(* com.zk.auth.web.AuthLogin*Action.login(..))")
	private void anyMethod() {
	}

	/**
	 * 系统登录时
	 * 
	 * @throws Exception
	 * 
	 */
	@AfterReturning("anyMethod()")
	public void doAfter(JoinPoint joinPoint) throws Exception {
		// A catch-all: a parse error, a missing setter or a missing request is only logged, and
		// the session attribute then keeps whatever value it had before this login.
		try {
			// Struts' thread-bound request; it is only present while a Struts action is running on
			// this thread.
			HttpServletRequest request = ServletActionContext.getRequest();

			// 获取系统提示项
			List<SystemTip> systemTipList = transXmlToList();

			// 比对需要提示的数据
			List<SystemTip> notSuitList = getNeedTips(systemTipList);

			// 放入session
			request.getSession().setAttribute("loginSystemTipList", notSuitList);
		} catch (Throwable e) {
			logger.error("", e);
		}
	}

	/**
	 * 解析xml，封装数据
	 * 
	 * @return
	 * @throws Exception
	 */
	private synchronized List<SystemTip> transXmlToList() throws Exception {
		Resource[] resourceArr = ResourceUtil.loadResources(LOGIN_SYSTEM_TIPS);

		// 禁止解析外部实体
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// A new builder is made after the features are set, so the settings apply to this parse.
		builder = factory.newDocumentBuilder();

		List<SystemTip> tipList = new ArrayList<SystemTip>();
		for (Resource resource : resourceArr) {
			doc = builder.parse(resource.getInputStream());

			NodeList tipNodes = doc.getElementsByTagName("tip");
			SystemTip systemTip = null;
			// 依次遍历上述节点并输出子节点的结构
			for (int i = 0; i < tipNodes.getLength(); i++) {
				systemTip = new SystemTip();

				// 获取指定元素下的所有子节点中的一级子节点
				NodeList list = tipNodes.item(i).getChildNodes();

				for (int j = 0; j < list.getLength(); j++) {
					// XML节点间换行符文本字符标签处理
					Node node = list.item(j);
					// Only element children are mapped, so whitespace text between tags is
					// skipped. An element with no content leaves its field at the default; for
					// example, an empty orderNumber stays "100".
					if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
						if (node.getFirstChild() != null) {
							String tagElementStr = node.getNodeName();
							// The setter name comes from the tag, so <showName>x</showName> calls
							// setShowName. The setter must take a String and be declared on
							// SystemTip itself, or getDeclaredMethod throws and the whole parse
							// stops.
							String methodName = "set" + tagElementStr.substring(0, 1).toUpperCase() + tagElementStr.substring(1);
							Method methodObj = systemTip.getClass().getDeclaredMethod(methodName, String.class);

							// 调用方法传入参数记录值
							methodObj.invoke(systemTip, PageUtil.i18n(node.getFirstChild().getNodeValue()));
						}
					}
				}
				// Each tip element gives one SystemTip, even when none of its children set a
				// field.
				tipList.add(systemTip);
			}
		}
		return tipList;
	}

	/**
	 * 比对需要提示的数据
	 * 
	 * @param systemTipList
	 * @return
	 * @throws Exception
	 */
	private List<SystemTip> getNeedTips(List<SystemTip> systemTipList) throws Exception {
		List<SystemTip> notSuitList = new ArrayList<SystemTip>();

		for (SystemTip tipObj : systemTipList) {
			// A tip that lacks either beanObject or beanMethod is always kept for display.
			if (tipObj.getBeanObject() != null && tipObj.getBeanMethod() != null) {
				// 反射获取 bean ，method 比对
				try {
					// The bean is looked up by name in the Spring context. Its method must take no
					// arguments and be declared directly on the bean's runtime class, because
					// getDeclaredMethod does not see inherited methods.
					Object bean = ApplicationContextUtil.getContext().getBean(tipObj.getBeanObject());
					Method method = bean.getClass().getDeclaredMethod(tipObj.getBeanMethod());

					// 校验结果是否适配
					boolean isOk = (Boolean) method.invoke(bean);
					// The invoked method must return a Boolean. A null result or another type
					// fails in the cast or unboxing above and reaches the catch, so the tip is
					// kept, just as for false.
					if (isOk == false) {
						notSuitList.add(tipObj);
					}
				} catch (Exception e) {
					logger.error("", e);

					// A failed lookup or call counts as not suitable, so the tip is shown rather
					// than hidden.
					notSuitList.add(tipObj);
				}
			} else {
				notSuitList.add(tipObj);
			}
		}

		return notSuitList;
	}
}
