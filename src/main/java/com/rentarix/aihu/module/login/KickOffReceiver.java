/*
 * Broadcast receiver that opens KickOffAct on each broadcast it gets, without checking the action.
 */
package com.rentarix.aihu.module.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 账号在其他设备登录（com.rentarix.aihu.intent.kickoff）时打开被踢下线页面
 */
public class KickOffReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent kickOff = new Intent(context, KickOffAct.class);
        // A receiver's context is not an Activity, so starting an activity from it needs NEW_TASK.
        kickOff.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(kickOff);
    }
}
