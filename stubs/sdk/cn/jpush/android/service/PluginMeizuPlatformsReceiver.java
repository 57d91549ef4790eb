// Stand-in for JPush's Meizu channel plugin (plain stand-in): a receiver nothing sends to without the Meizu push service.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PluginMeizuPlatformsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
