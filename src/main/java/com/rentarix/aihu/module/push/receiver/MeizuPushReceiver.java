/*
 * Uses the JPush Meizu platform receiver unchanged, adding no behavior of its own.
 */
package com.rentarix.aihu.module.push.receiver;

import cn.jpush.android.service.PluginMeizuPlatformsReceiver;

public class MeizuPushReceiver extends PluginMeizuPlatformsReceiver {
}
