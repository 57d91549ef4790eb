package com.rentarix.common.log;

import android.util.Log;

/**
 * The app's log: writes to android.util.Log only while isDebug is set (SLDApplication sets it
 * outside the released environment).
 */
public class L {

	public static boolean isDebug = false;

	private static final String TAG = "aihu";

	private L() {}

	public static void d(String msg) { d(TAG, msg); }

	public static void e(String msg) { e(TAG, msg); }

	public static void i(String msg) { i(TAG, msg); }

	public static void v(String msg) { v(TAG, msg); }

	public static void d(String tag, String msg) { if (isDebug) Log.d(tag, String.valueOf(msg)); }

	public static void e(String tag, String msg) { if (isDebug) Log.e(tag, String.valueOf(msg)); }

	public static void i(String tag, String msg) { if (isDebug) Log.i(tag, String.valueOf(msg)); }

	public static void v(String tag, String msg) { if (isDebug) Log.v(tag, String.valueOf(msg)); }
}
