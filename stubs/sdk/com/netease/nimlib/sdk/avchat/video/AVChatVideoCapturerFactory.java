// NIM AV chat stand-in: makes camera capturers.
package com.netease.nimlib.sdk.avchat.video;

public class AVChatVideoCapturerFactory {
    public static AVChatCameraCapturer createCameraCapturer(boolean front, boolean hardware) {
        return new AVChatCameraCapturer(front);
    }
}
