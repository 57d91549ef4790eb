/*
 * Thin form checks: ID numbers go through IdcardValidator, which accepts 15 or 18 digits, and
 * mobile numbers go through CheckUtil.
 */
package com.rentarix.aihu.util;

/**
 * 表单校验: 身份证号与手机号
 */
public class Validator {

	public static boolean isIDCard(String idCard) {
		return new IdcardValidator().isValidatedAllIdcard(idCard);
	}

	public static boolean isMobile(String mobile) {
		return CheckUtil.checkMDN(mobile);
	}
}
