/*
 * Registered as tipCheckBean with three checks: one returns true, one returns false and one always
 * throws IllegalStateException.
 */
package com.zk.auth.web;

import org.springframework.stereotype.Component;

/**
 * The checks that conf/loginSystemTips-test.xml names.
 */
@Component("tipCheckBean")
public class TipCheckBean {
	public Boolean done() {
		return true;
	}

	public Boolean notDone() {
		return false;
	}

	public Boolean fails() {
		throw new IllegalStateException("check failed");
	}
}
