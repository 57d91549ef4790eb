// Stand-in for MiPush (plain stand-in): there is no Xiaomi push service here, so registering sends nothing.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
	public static void registerPush(Context context, String appId, String appKey) {
	}
}
