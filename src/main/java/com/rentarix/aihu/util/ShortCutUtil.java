/*
 * Asks the launcher to pin a shortcut that opens the app's launch activity, labelled with the app
 * name and icon. Launchers that can't pin get a toast and no request.
 */
package com.rentarix.aihu.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.rentarix.aihu.R;

/**
 * 桌面快捷方式: 请求桌面添加启动本应用的快捷方式
 */
public class ShortCutUtil {

	public static void handleShortCut(Context context) {
		if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
			ToastUtil.shows(R.string.util_shortcut_unsupported);
			return;
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch == null) {
			return;
		}
		// ShortcutInfo requires every intent to carry an action, so ACTION_MAIN is set explicitly.
		launch.setAction(Intent.ACTION_MAIN);
		// The fixed id "launcher" makes repeated requests refer to the same shortcut.
		ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "launcher")
				.setShortLabel(context.getString(R.string.app_name))
				.setIcon(IconCompat.createWithResource(context, context.getApplicationInfo().icon))
				.setIntent(launch)
				.build();
		ShortcutManagerCompat.requestPinShortcut(context, info, null);
	}
}
