/*
 * Reads the birth date out of an ID number once, in the constructor, and getAge compares it with
 * today's date. Input that can't be parsed leaves year at 0, so getAge returns 0.
 */
package com.rentarix.aihu.util;

import java.util.Calendar;

/**
 * 从身份证号取出生日期与周岁
 */
public class IdcardInfoExtractor {
	private int year;
	private int month;
	private int day;

	public IdcardInfoExtractor(String idcard) {
		String birth = null;
		if (idcard != null && idcard.length() == 18) {
			birth = idcard.substring(6, 14);
		} else if (idcard != null && idcard.length() == 15) {
			// 15-digit numbers hold only a two-digit year at positions 6 to 12, so "19" is put in
			// front.
			birth = "19" + idcard.substring(6, 12);
		}
		if (birth != null && birth.matches("\\d{8}")) {
			year = Integer.parseInt(birth.substring(0, 4));
			month = Integer.parseInt(birth.substring(4, 6));
			day = Integer.parseInt(birth.substring(6, 8));
		}
	}

	/** 周岁, 号码无效时为 0 */
	public int getAge() {
		if (year == 0) {
			return 0;
		}
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - year;
		int m = now.get(Calendar.MONTH) + 1;
		// Subtracts one when the birthday hasn't come yet this year: with the birthday on day 20
		// of month 8, checking on day 19 of month 8 gives one year less.
		if (m < month || (m == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
			age--;
		}
		return Math.max(age, 0);
	}
}
