/*
 * Converts strings to numbers without throwing: each parser catches any exception, null input
 * included, logs it and returns 0. parseInt also returns 0 for an ASCII "" pair and a full-width
 * “” pair.
 */
package com.rentarix.aihu.util;

import android.text.TextUtils;

import com.rentarix.common.log.L;

public class TypeParseUtil {

	public TypeParseUtil() {
		super();
	}

	/**
	 * 将字符串转成int型
	 * 
	 * @param str
	 * @return
	 */
	public static int parseInt(String str) {
		try {
			if (TextUtils.isEmpty(str) || "\"\"".equals(str) || "“”".equals(str)) {
				return 0;
			}
			return Integer.parseInt(str);
		} catch (Exception e) {
			L.e(e.toString());
		}
		return 0;
	}

	public static long parseLong(String str) {
		try {
			return Long.parseLong(str);
		} catch (Exception e) {
			L.e(e.toString());
		}
		return 0;
	}

	public static float parseFloat(String str) {
		try {
			return Float.parseFloat(str);
		} catch (Exception e) {
			L.e(e.toString());
		}
		return 0;
	}

	public static String parseString(int val) {
		try {
			return String.valueOf(val);
		} catch (Exception e) {
			L.e(e.toString());
		}
		return "0";
	}

	public static double parseDouble(String str) {
		try {
			return Double.parseDouble(str);
		} catch (Exception e) {
			L.e(e.toString());
		}
		return 0;
	}
}
