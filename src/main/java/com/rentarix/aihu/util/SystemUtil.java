/*
 * Reads app and device identifiers once and caches them in static fields: the version code as both
 * a string and an int, the version name from the app's PackageInfo, and a device ID. Each getter
 * loads on first call through SLDApplication's context; an exception is logged and leaves the
 * field at its initial value, so the next call tries again.
 */
package com.rentarix.aihu.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.rentarix.aihu.SLDApplication;
import com.rentarix.common.log.L;

public class SystemUtil {

	/**
	 * The empty string and -1 act as "not loaded yet" markers for the getters below.
	 */
	private static String APP_VERSION_CODE = "";
	private static int VERSION_CODE =-1;
	private static String IMEI = "";
	private static String VERSION = "";

	public static String getAppVersionCode() {
		if (TextUtils.isEmpty(APP_VERSION_CODE)) {
			try {
				PackageManager pm = SLDApplication.getInstance().getPackageManager();
				PackageInfo pi;
				pi = pm.getPackageInfo(SLDApplication.getInstance().getPackageName(), 0);
				APP_VERSION_CODE = String.valueOf(pi.versionCode);
			} catch (Exception e) {
				L.e(e.toString());
			}
		}
		return APP_VERSION_CODE;
	}
	
	public static int getIntegerAppVersionCode() {
		if (VERSION_CODE==-1) {
			try {
				PackageManager pm = SLDApplication.getInstance().getPackageManager();
				PackageInfo pi;
				pi = pm.getPackageInfo(SLDApplication.getInstance().getPackageName(), 0);
				VERSION_CODE=pi.versionCode;
			} catch (Exception e) {
				L.e(e.toString());
			}
		}
		return VERSION_CODE;
	}

	public static String getIMEI() {
		if (TextUtils.isEmpty(IMEI)) {
			try {
				// From Android Q on, the identifier comes from DeviceIdUtil instead of
				// TelephonyManager.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					IMEI = DeviceIdUtil.getDeviceId(SLDApplication.getInstance());
				} else {
					TelephonyManager tm = (TelephonyManager) SLDApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
					// Below Q the device ID needs READ_PHONE_STATE, checked against the top
					// Activity of ActivityStack; when it is missing a permission request is sent
					// and "" returned without caching, so a later call after the grant reads the
					// ID.
					if (ActivityCompat.checkSelfPermission(ActivityStack.create().topActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(ActivityStack.create().topActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 987546);
						return "";
					}
					IMEI = tm.getDeviceId();
				}
			} catch (Exception e) {
				L.e(e.toString());
			}
		}
		return IMEI;
	}

	public static String getVersion() {
		if (TextUtils.isEmpty(VERSION)) {
			try {
				PackageManager packageManager = SLDApplication.getInstance().getPackageManager();
				PackageInfo packInfo = packageManager.getPackageInfo(SLDApplication.getInstance().getPackageName(), 0);
				VERSION = packInfo.versionName;
			} catch (Exception e) {
				L.e(e.toString());
			}
		}
		return VERSION;
	}
}
