/*
 * Returns a device identifier: ANDROID_ID when usable, otherwise a random UUID that is created
 * once and stored in preferences.
 */
package com.rentarix.aihu.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识: ANDROID_ID, 取不到时生成并保存一个 UUID
 */
public class DeviceIdUtil {

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// One specific constant value is rejected the same way as an empty ID.
		if (!TextUtils.isEmpty(id) && !"9774d56d682e549c".equals(id)) {
			return id;
		}
		id = PreferenceUtil.readString(context, "device_id", "device_id");
		if (TextUtils.isEmpty(id)) {
			// 32 hex characters once the dashes are removed; it is written back so later calls
			// return the same value.
			id = UUID.randomUUID().toString().replace("-", "");
			PreferenceUtil.write(context, "device_id", "device_id", id);
		}
		return id;
	}
}
