/*
 * Lets the JPush Xiaomi receiver handle a registration result. When registration succeeded, it
 * then broadcasts the command's first argument inside the app.
 */
package com.rentarix.aihu.module.push.receiver;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.service.PluginXiaomiPlatformsReceiver;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import java.util.List;

public class MiPushReceiver extends PluginXiaomiPlatformsReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onReceiveRegisterResult(context, miPushCommandMessage);
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // Null when the argument list is missing or empty, and the broadcast extra is then null
        // too.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Only a "register" command with result code 0 is broadcast; any other command or a
        // nonzero code is ignored after the superclass has handled it.
        if ("register".equals(command)){
            if (miPushCommandMessage.getResultCode() == 0L){
                Intent mIntent = new Intent(ConstPush.ACTION_IDENTITY);
                mIntent.setPackage(context.getPackageName());
                mIntent.putExtra(ConstPush.EXTRA_IDENTITY,cmdArg1);
                context.sendBroadcast(mIntent);
            }
        }
    }
}
