/*
 * Makes the content draw behind a status bar tinted black at a chosen opacity. It can also switch
 * the status bar to dark icons on API 23 and later.
 */
package com.rentarix.aihu.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public class SystemBarHelper {

	public static void immersiveStatusBar(Activity activity, float alpha) {
		immersiveStatusBar(activity.getWindow(), alpha);
	}

	/** 内容延伸到状态栏下, 状态栏为 alpha(0~1) 透明度的黑色 */
	public static void immersiveStatusBar(Window window, float alpha) {
		if (window == null) {
			return;
		}
		// The translucent flag would override the custom color, so it is cleared and the window
		// draws the bar background itself.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// For example, alpha 0.5 gives an alpha byte of 127.
		window.setStatusBarColor(Color.argb((int) (alpha * 255), 0, 0, 0));
		View decor = window.getDecorView();
		decor.setSystemUiVisibility(decor.getSystemUiVisibility()
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	/** 状态栏深色图标与文字 */
	public static void setStatusBarDarkMode(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = activity.getWindow().getDecorView();
			decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}
}
