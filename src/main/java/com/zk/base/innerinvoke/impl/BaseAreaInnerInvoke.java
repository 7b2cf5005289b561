/*
 * Forwards area changes to other modules as Spring application events. Both methods publish the
 * same bean type, so listeners distinguish the cases only by the bean's operation and ids.
 */
package com.zk.base.innerinvoke.impl;

import com.zk.base.innerinvoke.bean.BaseAreaBean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

/**
 * 区域变更以Spring应用事件交给其他模块（监听 BaseAreaBean）
 */
@Component
public class BaseAreaInnerInvoke {
	@Autowired
	private ApplicationEventPublisher publisher;

	public void edit(BaseAreaBean bean) {
		publisher.publishEvent(bean);
	}

	public void del(BaseAreaBean bean) {
		publisher.publishEvent(bean);
	}
}
