/*
 * Holds app and platform constants for payment, reads the installed app's version name, and joins
 * a sorted parameter map into a query-style string.
 */
package com.rentarix.aihu.module.pay.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.rentarix.aihu.SLDApplication;

import java.util.TreeMap;

public class Key {
	// app信息
	public static final String APP_KEY = "";
	public static final String APP_SECRET = "YOUR_APP_SECRET";
	public static final String PARTNER_KEY = "";
	public static final String APP_ID = "YOUR_APP_ID";
	private static final String DEFAULT_VERSION = "1.0.7";

	// 平台信息
	public static final String PLATFORM_ANDROID = "0";
	public static final String PLATFORM_WEIXIN = "1";
	public static final String PLATFORM_ALIPAY = "0";
	public static final String PLATFORM_UNION = "2";

	// 产品信息
	public static final String EXTRA_PHONE = "mobile";
	public static final String EXTRA_PRODUCT = "product";

	/**
	 * @return 获取应用版本号
	 */
	public static String getAppVersion() {
		// Looks up this app's own package; if the package is not found, the stack trace is printed
		// and DEFAULT_VERSION is returned instead.
		try {
			PackageInfo packageInfo = SLDApplication.getInstance()
					.getPackageManager().getPackageInfo(SLDApplication.getInstance().getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return DEFAULT_VERSION;
	}

	public static String getAsecString(TreeMap<String, String> param) {
		StringBuilder sb = new StringBuilder();
		// TreeMap iterates keys in ascending order, so the output is sorted: {b=2, a=1} gives
		// "a=1&b=2&" before trimming. A null value is written as the text null.
		for (String key : param.keySet()) {
			sb.append(key).append("=").append(param.get(key)).append("&");
		}
		// Cuts off the trailing "&", turning "a=1&b=2&" into "a=1&b=2"; an empty map skips this
		// and returns an empty string.
		if (!TextUtils.isEmpty(sb.toString())) {
			int last_index = sb.lastIndexOf("&");
			return sb.toString().substring(0, last_index);
		}
		return sb.toString();
	}

}
