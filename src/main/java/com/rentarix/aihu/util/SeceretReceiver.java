/*
 * Handles the Telephony SECRET_CODE broadcast, where the host of the intent's data selects what
 * happens: 690 sets L.isDebug to false, 691 sets it to true, and 692 sets it to true and passes
 * the JPush registration ID to L.e. The host 693 and any other host change nothing.
 */
package com.rentarix.aihu.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.rentarix.common.log.L;

/**
 * Title: SeceretReceiver
 * <p>
 * Description: 广播接收器
 */
public class SeceretReceiver extends BroadcastReceiver {
    private static final String TAG = "SeceretReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Any other action delivered to this receiver is ignored.
        if (!"android.provider.Telephony.SECRET_CODE".equals(intent
                .getAction())) {
            return;
        }
        if ("690".equals(intent.getData().getHost())) {

            L.isDebug = false;
            return;
        }
        if ("691".equals(intent.getData().getHost())) {

            L.isDebug = true;
            return;
        }
        if ("692".equals(intent.getData().getHost())) {
            L.isDebug = true;
            // L.isDebug is set on the line above, before the registration ID is passed to L.e.
            L.e(TAG, JPushInterface.getRegistrationID(context));
            return;
        }
        if ("693".equals(intent.getData().getHost())) {
            return;
        }

    }
}
