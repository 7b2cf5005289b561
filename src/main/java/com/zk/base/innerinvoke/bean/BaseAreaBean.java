/*
 * Message object carrying one area plus an operation label and an id array, published as an
 * application event by BaseAreaInnerInvoke.
 */
package com.zk.base.innerinvoke.bean;

import com.zk.base.entity.BaseArea;

/**
 * 区域变更通知，交给其他模块
 */
public class BaseAreaBean {
	/**
	 * Fixed at construction; only the operation and ids can change afterwards.
	 */
	private final BaseArea baseArea;

	/** add、edit */
	private String operation;

	/**
	 * An array of area ids carried alongside the single area; it is null until set.
	 */
	private Integer[] ids;

	public BaseAreaBean(BaseArea baseArea) {
		this.baseArea = baseArea;
	}

	public BaseArea getBaseArea() {
		return baseArea;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public Integer[] getIds() {
		return ids;
	}

	public void setIds(Integer[] ids) {
		this.ids = ids;
	}
}
