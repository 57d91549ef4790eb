/*
 * Keeps the screen on with a full wake lock held in one static field; acquire releases any lock it
 * already holds before taking a new one, and release drops it.
 */
package com.rentarix.aihu.util;

import android.content.Context;
import android.os.PowerManager;

import com.rentarix.aihu.SLDApplication;

public class ScreenWakelockUtil {

    // 当前持有的唤醒锁，供release释放
    private static PowerManager.WakeLock wakeLock;

    public static void acquire() {
        // Releasing first means repeated acquire calls never leave an earlier lock held with
        // nothing referring to it.
        ScreenWakelockUtil.release();
        //点亮屏幕该屏幕待检测
        PowerManager pm = (PowerManager)SLDApplication.getInstance(). getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        wl.acquire();
        wakeLock = wl;
    }

    /**
     * 释放点亮的屏幕
     */
    public static void release() {
        PowerManager.WakeLock wl = wakeLock;
        wakeLock = null;
        if (wl != null && wl.isHeld()) {
            // With reference counting off, this single release frees the lock even if it was
            // acquired more than once.
            wl.setReferenceCounted(false);
            wl.release();
        }
    }
}
