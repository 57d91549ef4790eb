// Stand-in for JPush's Xiaomi channel plugin (plain stand-in): without the Xiaomi push service no command answer arrives, so onReceiveRegisterResult is not called.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;

public class PluginXiaomiPlatformsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}
