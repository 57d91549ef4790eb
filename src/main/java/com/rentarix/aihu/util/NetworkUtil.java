/*
 * Reports connectivity from the active network of the application's ConnectivityManager. Both
 * public checks treat a missing service or no active network as offline.
 */
package com.rentarix.aihu.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rentarix.aihu.SLDApplication;

/**
 * 网络状态
 */
public class NetworkUtil {

	private static NetworkInfo activeInfo() {
		ConnectivityManager cm = (ConnectivityManager) SLDApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isConnected() {
		NetworkInfo info = activeInfo();
		return info != null && info.isConnected();
	}

	/** WIFI, 移动网络的制式名(如 LTE), 无网络为 NONE */
	public static String getNetworkType() {
		NetworkInfo info = activeInfo();
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		String sub = info.getSubtypeName();
		// Mobile networks report a subtype name such as LTE; an empty subtype falls back to the
		// type name.
		return sub == null || sub.length() == 0 ? info.getTypeName() : sub;
	}
}
