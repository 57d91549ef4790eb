/*
 * Converts dp, sp and px and reports screen sizes, reading display metrics from the application
 * context. No Context is needed except for the two Context-taking dp helpers.
 */
package com.rentarix.aihu.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.rentarix.aihu.SLDApplication;

/**
 * 屏幕尺寸与 dp/px/sp 换算
 */
public class DensityUtils {

	private static DisplayMetrics metrics() {
		return SLDApplication.getInstance().getResources().getDisplayMetrics();
	}

	public static int dip2px(float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
		// 27.5 + 0.5 = 28.
		return (int) (dp * metrics().density + 0.5f);
	}

	/** px 转 sp */
	public static float px2sp(float px) {
		return px / metrics().scaledDensity;
	}

	/** dp 转 px */
	public static int getMetricsDensity(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getDisplayMetrics(Context context, int dp) {
		return getMetricsDensity(context, dp);
	}

	public static int getScreenW() {
		return metrics().widthPixels;
	}

	/** 可用区域高度 */
	public static int getScreenH() {
		// Per DisplayMetrics this can leave out system bars, unlike getAllScreenH.
		return metrics().heightPixels;
	}

	/** 整屏高度(含状态栏与导航栏) */
	public static int getAllScreenH() {
		WindowManager wm = (WindowManager) SLDApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// getRealMetrics reports the full physical display size.
		wm.getDefaultDisplay().getRealMetrics(dm);
		return dm.heightPixels;
	}

	public static int getStatusBarHeight() {
		Context context = SLDApplication.getInstance();
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Uses the system's status_bar_height dimension, or 24 dp when that resource is not found.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : dip2px(24);
	}
}
