/*
 * Shows short or long toasts using the application context. Every entry point funnels into show,
 * which posts itself to the main looper when called from another thread.
 */
package com.rentarix.aihu.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.rentarix.aihu.SLDApplication;

/**
 * 提示: shows 短时, showl 长时; 可在任意线程调用
 */
public class ToastUtil {
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	public static void shows(int resId) {
		shows(SLDApplication.getInstance().getString(resId));
	}

	public static void shows(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	public static void showl(int resId) {
		showl(SLDApplication.getInstance().getString(resId));
	}

	public static void showl(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	private static void show(final String msg, final int duration) {
		// A null or empty message shows nothing.
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(SLDApplication.getInstance(), msg, duration).show();
			return;
		}
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread now, so show takes the direct branch.
				show(msg, duration);
			}
		});
	}
}
