/*
 * Checks ID numbers in two shapes. 18-digit numbers are checked by pattern, by their embedded
 * birth date and by a weighted checksum; 15-digit numbers by pattern and birth date only. isDate
 * serves both paths.
 */
package com.rentarix.aihu.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号校验(GB 11643: 18 位含校验码, 15 位为旧号)
 */
public class IdcardValidator {
	private static final int[] POWER = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODE = "10X98765432";

	/** 18 位身份证号: 地区、出生日期与校验码 */
	public static boolean isValidateIdCard(String idcard) {
		if (idcard == null || !idcard.matches("^[1-9]\\d{16}[0-9Xx]$")) {
			return false;
		}
		if (!isDate(idcard.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idcard.charAt(i) - '0') * POWER[i];
		}
		// The weighted digit sum mod 11 picks the expected last character, and uppercasing the
		// last character lets a lowercase x match.
		return CHECK_CODE.charAt(sum % 11) == Character.toUpperCase(idcard.charAt(17));
	}

	/** 15 位或 18 位身份证号 */
	public boolean isValidatedAllIdcard(String idcard) {
		if (idcard != null && idcard.matches("^[1-9]\\d{14}$")) {
			return isDate("19" + idcard.substring(6, 12));
		}
		return isValidateIdCard(idcard);
	}

	private static boolean isDate(String yyyyMMdd) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
			sdf.setLenient(false);
			Date d = sdf.parse(yyyyMMdd);
			// This is a string comparison: "19000101" sorts above "1900", so only years before
			// 1900 fail here, and days after now fail the first test.
			return d.getTime() <= System.currentTimeMillis() && yyyyMMdd.compareTo("1900") > 0;
		} catch (ParseException e) {
			return false;
		}
	}
}
