/*
 * Runs an action right away when the app may draw overlays. Otherwise it shows a dialog whose
 * confirm button opens this app's overlay-permission settings page; the action is not run in that
 * case, even after the user grants the permission.
 */
package com.rentarix.aihu.util.xfcpermissionrom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.rentarix.aihu.R;

/**
 * 悬浮窗权限: 已有权限时直接执行, 否则提示去系统设置中开启
 */
public class FloatWindowManager {
	private static final FloatWindowManager INSTANCE = new FloatWindowManager();

	public static FloatWindowManager getInstance() {
		return INSTANCE;
	}

	public void applyOrDoFloatWindow(final Activity activity, Runnable runnable) {
		if (activity == null) {
			return;
		}
		if (Settings.canDrawOverlays(activity)) {
			runnable.run();
			return;
		}
		new AlertDialog.Builder(activity)
				.setMessage(R.string.util_float_window_tip)
				.setPositiveButton(R.string.util_go_open, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The package: URI opens the page for this app instead of the full list.
						activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
								Uri.parse("package:" + activity.getPackageName())));
					}
				})
				.setNegativeButton(R.string.util_cancel, null)
				.show();
	}
}
