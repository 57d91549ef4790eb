/*
 * Checked exception with no message or fields of its own; only its type carries meaning.
 */
package com.rentarix.aihu.exception;

/**
 * 医联体科室数据需要从服务端更新时抛出.
 */
public class HosUnitDepartNeedUpdateException extends Exception {

	private static final long serialVersionUID = 1L;
}
