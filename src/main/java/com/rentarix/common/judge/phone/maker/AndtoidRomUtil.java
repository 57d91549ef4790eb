/*
 * Reports the phone's system skin from Build.MANUFACTURER alone, compared ignoring case, without
 * inspecting the ROM itself.
 */
package com.rentarix.common.judge.phone.maker;

import android.os.Build;

/**
 * 判断手机厂商的系统（小米 MIUI、华为 EMUI）
 */
public class AndtoidRomUtil {

	public static boolean isMIUI() {
		return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isEMUI() {
		return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
