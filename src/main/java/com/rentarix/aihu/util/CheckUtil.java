/*
 * Checks phone numbers, dialable strings, user names and passwords with regular expressions.
 * handlePhone normalises contact numbers before the mobile-number check. checkPwd shows a toast
 * for the first failed check only.
 */
package com.rentarix.aihu.util;

import android.text.TextUtils;

import com.rentarix.aihu.R;

/**
 * 手机号、固话、用户名、密码校验
 */
public class CheckUtil {

	/** 手机号: 1 开头的 11 位数字 */
	public static boolean checkMDN(String phone) {
		// The second digit must be 3 to 9, and the whole string must be exactly 11 digits.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/** 固定电话: 区号可选, 7~8 位号码, 分机号可选 */
	public static boolean isFixedPhone(String phone) {
		// An optional area code (0 plus 2–3 digits, optional dash), a 7–8 digit number not
		// starting with 0, then an optional dash and 1–6 digit extension.
		return phone != null && phone.matches("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?$");
	}

	/** 可拨打的号码 */
	public static boolean checkNum(String num) {
		return num != null && num.matches("^\\+?[0-9*#]+$");
	}

	/** 姓名: 2~20 个汉字、字母或数字 */
	public static boolean checkUserName(String name) {
		// Surrounding spaces are trimmed first; the middle dot '·' is also allowed.
		return name != null && name.trim().matches("^[\\u4e00-\\u9fa5A-Za-z0-9·]{2,20}$");
	}

	/** 通讯录号码去掉空格、横线与 +86, 不是手机号时返回空 */
	public static String handlePhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return "";
		}
		// Keeps only digits and '+'; a '+' that is not at the front survives and makes the
		// mobile-number check fail.
		String num = phone.replaceAll("[^0-9+]", "");
		if (num.startsWith("+86")) {
			num = num.substring(3);
		} else if (num.startsWith("86") && num.length() == 13) {
			num = num.substring(2);
		}
		return checkMDN(num) ? num : "";
	}

	/** 登录/注册前校验手机号与密码, 不通过时提示并返回 false */
	public static boolean checkPwd(String pwd, String phone) {
		if (!checkMDN(phone)) {
			ToastUtil.shows(R.string.util_phone_error);
			return false;
		}
		if (TextUtils.isEmpty(pwd)) {
			ToastUtil.shows(R.string.util_pwd_empty);
			return false;
		}
		// Valid lengths are 6 to 16 inclusive.
		if (pwd.length() < 6 || pwd.length() > 16) {
			ToastUtil.shows(R.string.util_pwd_length);
			return false;
		}
		return true;
	}
}
