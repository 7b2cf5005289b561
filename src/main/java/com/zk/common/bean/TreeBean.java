/*
 * Node of a tree for display, holding an id, a label, an expand flag and child nodes.
 */
package com.zk.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形结构数据
 */
public class TreeBean {
	private Integer id;

	private String text;

	/** 是否展开：1展开 */
	private int open;

	/**
	 * Starts empty so new nodes can take children without a null check; setItem can replace it,
	 * and that includes null.
	 */
	private List<TreeBean> item = new ArrayList<TreeBean>();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}

	public List<TreeBean> getItem() {
		return item;
	}

	public void setItem(List<TreeBean> item) {
		this.item = item;
	}
}
