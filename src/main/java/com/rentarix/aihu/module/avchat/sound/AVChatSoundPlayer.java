/*
 * Plays the device's default ringtone through one lazily created shared instance. instance, play
 * and stop are synchronized, so starting and stopping tones cannot interleave.
 */
package com.rentarix.aihu.module.avchat.sound;

import android.media.Ringtone;
import android.media.RingtoneManager;

import com.rentarix.aihu.SLDApplication;

/**
 * 来电铃声播放
 */
public class AVChatSoundPlayer {

    public enum RingerTypeEnum {
        RING
    }

    private static AVChatSoundPlayer mInstance;
    private Ringtone mRingtone;

    public static synchronized AVChatSoundPlayer instance() {
        if (mInstance == null) {
            mInstance = new AVChatSoundPlayer();
        }
        return mInstance;
    }

    public synchronized void play(RingerTypeEnum type) {
        // Stopping first means two play calls in a row leave only one tone ringing.
        stop();
        mRingtone = RingtoneManager.getRingtone(SLDApplication.getInstance(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        // RingtoneManager.getRingtone returns null when no ringtone can be found, and then nothing
        // plays.
        if (mRingtone != null) {
            mRingtone.play();
        }
    }

    public synchronized void stop() {
        if (mRingtone != null) {
            mRingtone.stop();
            // Clearing the reference makes a second stop call a no-op.
            mRingtone = null;
        }
    }
}
