/*
 * Checked exception with no message or fields of its own; only its type carries meaning.
 */
package com.rentarix.aihu.exception;

/**
 * 未取得用户身份（用户未登录）时抛出.
 */
public class NotObtainUserIdentity extends Exception {

	private static final long serialVersionUID = 1L;
}
