/*
 * Unchecked exception that callers need not declare; the no-argument form carries the message "not
 * impl".
 */
package com.rentarix.aihu.exception;

/**
 * 抛出该异常表示该功能尚未实现.
 */
public class NotImplException extends RuntimeException {

	private static final long serialVersionUID = -7365335774656778833L;

	public NotImplException() {
		super("not impl");
	}
	
	public NotImplException(String detailMessage) {
		super(detailMessage);
	}
}
