/*
 * Each callback here ignores its arguments and returns at once, so an override in a subclass needs
 * no call to super because the base body does nothing.
 */
package com.rentarix.aihu.module.avchat;

import com.netease.nimlib.sdk.avchat.AVChatStateObserver;

/**
 * 音视频状态回调的空实现, 子类只需覆盖关心的方法
 */
public class SimpleAVChatStateObserver implements AVChatStateObserver {

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
    }

    @Override
    public void onUserJoined(String account) {
    }

    @Override
    public void onUserLeave(String account, int event) {
    }

    @Override
    public void onCallEstablished() {
    }
}
