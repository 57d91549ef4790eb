/*
 * A lazily created singleton that plays one short vibration pattern on devices that have a
 * vibrator.
 */
package com.rentarix.aihu.util;

import android.content.Context;
import android.os.Vibrator;

import com.rentarix.aihu.SLDApplication;

/**
 * 新消息振动
 */
public class VibrateUtil {
	private static VibrateUtil instance;

	public static synchronized VibrateUtil getInstace() {
		if (instance == null) {
			instance = new VibrateUtil();
		}
		return instance;
	}

	public void doVibrate() {
		Vibrator vibrator = (Vibrator) SLDApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null && vibrator.hasVibrator()) {
			// Pattern: no delay, 200 ms on, 100 ms off, 200 ms on; -1 means it doesn't repeat.
			vibrator.vibrate(new long[]{0, 200, 100, 200}, -1);
		}
	}
}
