// Stand-in for JPush's Huawei channel plugin (plain stand-in): without the Huawei push service no token arrives, so onToken is not called.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PluginHuaweiPlatformsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public void onToken(Context context, String token, Bundle extras) {
	}
}
