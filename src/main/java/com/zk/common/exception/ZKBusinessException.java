/*
 * Unchecked business error whose message may be an i18n key; Spring rolls back transactions on it
 * by default.
 */
package com.zk.common.exception;

/**
 * 业务异常，消息可为国际化键，如 ${base_area_existMap}
 */
public class ZKBusinessException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ZKBusinessException(String message) {
		super(message);
	}
}
