/*
 * Receives the Huawei push token, keeps it in HuaWeiPushClient for later deletion and broadcasts
 * it inside the app.
 */
package com.rentarix.aihu.module.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.service.PluginHuaweiPlatformsReceiver;

public class HuaWeiPushReceiver extends PluginHuaweiPlatformsReceiver {
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
        HuaWeiPushClient.getInstance().setToken(token);
        Intent mIntent = new Intent(ConstPush.ACTION_IDENTITY);
        // setPackage delivers the broadcast only to receivers in this app's own package.
        mIntent.setPackage(context.getPackageName());
        mIntent.putExtra(ConstPush.EXTRA_IDENTITY,token);
        context.sendBroadcast(mIntent);
    }
}
