/*
 * Samples the device's received-byte counter once a second on a background Timer and broadcasts
 * the download rate, in KB per second with one decimal, as a float extra under SPEED_DOWN. The
 * first getInstance call builds the singleton, whose constructor captures the application context
 * and starts the timer, so sampling begins as soon as anyone asks for the instance. Each tick
 * compares the counter and wall-clock time with the values saved on the previous tick, then
 * overwrites them. release stops the timer and clears the singleton, so a later getInstance starts
 * a new timer.
 */
package com.rentarix.aihu.util;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;

import com.rentarix.aihu.SLDApplication;

import java.util.Timer;
import java.util.TimerTask;

public class NetWorkSpeedUtils {
    //下载speed广播
    public static final String SPEED_DOWN = "NetWorkSpeedUtils.speed.down";

    private static final String TAG = "com.rentarix.aihu.util.NetWorkSpeedUtils";
    private Context context;
    private static NetWorkSpeedUtils instance = null;

    public static NetWorkSpeedUtils getInstance() {
        if (instance == null) {
            synchronized (NetWorkSpeedUtils.class) {
                if (instance == null) {
                    instance = new NetWorkSpeedUtils();
                }
            }
        }
        return instance;
    }

    private Timer timer;

    /**
     * Held in KB, the unit getTotalRxBytes returns, and replaced on every tick.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    private TimerTask task;

    private NetWorkSpeedUtils() {
        task = new TimerTask() {
            @Override
            public void run() {
                showNetSpeed();
            }
        };
        // Must be set before startShowNetSpeed, because getTotalRxBytes reads the uid from this
        // context.
        context = SLDApplication.getInstance();
        startShowNetSpeed();
    }

    private void startShowNetSpeed() {
        // Baseline for the first tick, so the first broadcast covers only the first second.
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();
        timer = new Timer();
//        1 秒钟刷新一次
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Returns 0 when per-uid statistics are unsupported; otherwise it returns the device-wide
     * total, not this app's, divided by 1024.
     */
    private long getTotalRxBytes() {
//        当前程序的uid不支持流量统计时返回0，否则返回设备总接收流量(KB)
        return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 :
                (TrafficStats.getTotalRxBytes() / 1024);
    }

    private void showNetSpeed() {

        long totalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // Integer part of KB per second: the KB delta times 1000 divided by the elapsed
        // milliseconds, e.g. 125 KB over 1003 ms gives 124.
        long speed = ((totalRxBytes - lastTotalRxBytes) * 1000 /
                (nowTimeStamp - lastTimeStamp));//毫秒转换
        // One decimal digit from the remainder: 125000 % 1003 = 628, and 628 * 10 / 1003 = 6,
        // giving "124.6".
        long speedReal = ((totalRxBytes - lastTotalRxBytes) * 1000 %
                (nowTimeStamp - lastTimeStamp)) * 10 / (nowTimeStamp - lastTimeStamp);//毫秒转换
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = totalRxBytes;
        String speedStr = String.valueOf(speed) + "." + String.valueOf(speedReal);
        float num = TypeParseUtil.parseFloat(speedStr);
        Intent intent = new Intent("com.rentarix.aihu.module.action.http.net.down.speed");
        intent.putExtra(NetWorkSpeedUtils.SPEED_DOWN, num);
        //发送广播
        BroadCastUtil.sendBroadCast(intent);
    }

    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The next getInstance builds a new instance with a fresh baseline and timer.
        instance = null;
    }

}
