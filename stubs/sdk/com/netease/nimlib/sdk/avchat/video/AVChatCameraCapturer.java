// NIM AV chat stand-in: the camera a call captures from (plain stand-in: no frames are captured here).
package com.netease.nimlib.sdk.avchat.video;

import android.hardware.Camera;

public class AVChatCameraCapturer {
    private int cameraId;

    AVChatCameraCapturer(boolean front) {
        cameraId = front && Camera.getNumberOfCameras() > 1 ? 1 : 0;
    }

    public static boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    /** Moves to the next camera; returns the id now used. */
    public int switchCamera() {
        int n = Camera.getNumberOfCameras();
        cameraId = n == 0 ? 0 : (cameraId + 1) % n;
        return cameraId;
    }
}
