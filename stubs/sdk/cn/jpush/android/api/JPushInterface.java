// Stand-in for JPush (plain stand-in): there is no push service here, so the device never gets a registration id.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	private static boolean sDebug;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void init(Context context) {
		if (sDebug) {
			Log.d("JPush", "init: no push service on this device");
		}
	}

	public static String getRegistrationID(Context context) {
		return "";
	}
}
