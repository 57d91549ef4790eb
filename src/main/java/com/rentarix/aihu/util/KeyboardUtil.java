/*
 * Collects soft keyboard and navigation bar helpers. It stores a keyboard height in preferences,
 * hides or shows the soft input for a view, and tests whether a touch falls outside an EditText.
 * It also detects keyboard visibility by comparing the window's visible-frame bottom against a
 * baseline. initHideVisible must run while the keyboard is hidden before isSoftShowing gives a
 * useful answer, because both share the static keyBoardHeightHide. The navigation bar helpers
 * combine platform resources with an emulator system property.
 */
package com.rentarix.aihu.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.rentarix.aihu.SLDApplication;
import com.rentarix.common.log.L;

import java.lang.reflect.Method;

public class KeyboardUtil {
    private static final String KEYBOARD_HEIGHT_FILE = "keyboard_height_file";
    private static final String KEYBOARD_HEIGHT_KEY = "keyboard_height_key";
	/**
	 * Writes under a fixed preferences file and key; readKeyboardHeight reads the same pair back.
	 */
	public static void saveKeyboardHeight (int height){
	    PreferenceUtil.write(SLDApplication.getInstance(), KEYBOARD_HEIGHT_FILE, KEYBOARD_HEIGHT_KEY, height);
	}
	public static int readKeyboardHeight (){
        return PreferenceUtil.readInt(SLDApplication.getInstance(), KEYBOARD_HEIGHT_FILE, KEYBOARD_HEIGHT_KEY);
    }
	
	/**
	 * Uses the view's application window token; a missing input method service or any exception
	 * leaves the keyboard as it is.
	 */
	public static void hideSoftInputFromWindow(View view){
	    try {
	        InputMethodManager imm = (InputMethodManager) (view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
	        if(imm == null)
	            return;
	        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Returns true only when v is an EditText and the touch lies outside its window-coordinate
	 * bounds, with edges excluded. For a 100x40 field at (10,20), a touch at (50,30) gives false
	 * and one at (50,70) gives true. A null view or any other view type gives false.
	 */
	public static boolean isShouldHideKeyboard(View v,MotionEvent event) {
	    if (v != null && (v instanceof EditText)) {
	        int[] l = { 0, 0 };
	        v.getLocationInWindow(l);
	        int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
	        if (event.getX() > left && event.getX() < right
	                && event.getY() > top && event.getY() < bottom) {
	            return false;
	        } else {
	            return true;
	        }
	    }
	    return false;
	}
	
	/**
	 * Baseline frame bottom; -1 until initHideVisible runs, so before that any real frame bottom
	 * differs and the keyboard is reported as showing.
	 */
	private static int keyBoardHeightHide = -1;
	
	/**
	 * Call while the keyboard is hidden; later frame bottoms are compared with the value stored
	 * here.
	 */
	public static void initHideVisible(Window window){
        Rect toolbarRect = new Rect();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(toolbarRect);
        keyBoardHeightHide = toolbarRect.bottom;
	}
	
    // The keyboard is considered visible when the visible frame's bottom differs from the one recorded in initHideVisible
    public synchronized static boolean isSoftShowing(Window window) {
        // A null window falls back to the window of the top activity on the activity stack.
        if(null == window)
            window = ActivityStack.create().topActivity().getWindow();
        int screenHeight = window.getDecorView().getHeight();
        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        // Any difference counts, so a frame that shrinks for another reason also reads as the
        // keyboard showing.
        boolean isSoftShowing = keyBoardHeightHide != rect.bottom;
        L.d(KeyboardUtil.class.getSimpleName(), isSoftShowing+"");
        return  isSoftShowing;
    }

    /**
     * Returns 0 when no bar is detected or the platform dimension navigation_bar_height is not
     * found; otherwise its pixel size.
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        if (hasNavBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * Uses the platform bool config_showNavigationBar when it exists, overridden by the
     * qemu.hw.mainkeys property: "1" forces no bar, "0" forces a bar, and anything else keeps the
     * config value. Without that resource, a bar is assumed whenever the device lacks a permanent
     * menu key.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }
    /**
     * Reads the property by reflection on android.os.SystemProperties, and only from KitKat on;
     * any failure or an older release yields null, which hasNavBar treats as no override.
     */
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }
    
    /**
     * A null view does nothing. Otherwise, after 100 ms on the view's queue, focus is requested
     * before showSoftInput so that the input method has a focused target.
     */
    public static void showKeyBoard(final View view){
        if(null == view)
            return;
        view.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
                view.requestFocus();
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }
}
