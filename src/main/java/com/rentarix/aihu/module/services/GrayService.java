/*
 * onStartCommand does nothing except return START_STICKY, and onBind returns null, so no client
 * can bind to the service.
 */
package com.rentarix.aihu.module.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台保活服务：由LauncherAct启动，被系统回收后重新启动
 */
public class GrayService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
