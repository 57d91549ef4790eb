/*
 * Sends app-wide broadcasts through the application context, either at once or after a delay. Each
 * Intent is limited to this app's own package before sending.
 */
package com.rentarix.aihu.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.rentarix.aihu.SLDApplication;

/**
 * 应用内全局广播(AbsActivity/AbsFragment 用 registerReceiver 接收)
 */
public class BroadCastUtil {
	/**
	 * Bound to the main looper, so delayed broadcasts are sent from the main thread whichever
	 * thread scheduled them.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	public static void sendBroadCast(String action) {
		sendBroadCast(new Intent(action));
	}

	public static void sendBroadCast(Intent intent) {
		SLDApplication app = SLDApplication.getInstance();
		// Restricting the Intent to this package means only this app's receivers get it.
		intent.setPackage(app.getPackageName());
		app.sendBroadcast(intent);
	}

	/** 延迟 delay 毫秒后发送 */
	public static void sendBroadCast(final String action, long delay) {
		// The Runnable is not kept, so a scheduled broadcast cannot be cancelled.
		HANDLER.postDelayed(new Runnable() {
			@Override
			public void run() {
				sendBroadCast(action);
			}
		}, delay);
	}
}
