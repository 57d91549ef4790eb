// NIM AV chat stand-in: the call's channel events.
package com.netease.nimlib.sdk.avchat;

public interface AVChatStateObserver {
    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    void onCallEstablished();
}
