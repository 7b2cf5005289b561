/*
 * Spring delivers each published BaseAreaBean to onAreaChange, which appends it to the static
 * EVENTS list. Tests clear that list before acting and read the events in arrival order.
 */
package com.zk.base.biz.impl;

import com.zk.base.innerinvoke.bean.BaseAreaBean;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Another module as the area notifications reach it.
 */
@Component
public class AreaEventRecorder {
	static final List<BaseAreaBean> EVENTS = new ArrayList<BaseAreaBean>();

	@EventListener
	public void onAreaChange(BaseAreaBean bean) {
		EVENTS.add(bean);
	}
}
