/*
 * Reports whether the context holds every permission passed in, asking PermissionChecker about
 * each one in turn.
 */
package com.rentarix.aihu.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.PermissionChecker;

/**
 * 检查权限.
 */
public class CheckPermissionUtil {
    
    /**
     * 检查是否有权限.
     * @return 是否获取到权限.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String p : permissions) {
            int res = PermissionChecker.checkSelfPermission(context, p);
            // Any result other than granted, app-op denials included, returns false at once; an
            // empty permission list falls through to true.
            if (res != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
