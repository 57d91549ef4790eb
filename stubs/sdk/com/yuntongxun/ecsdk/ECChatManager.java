// ECSDK stand-in (in-process IM cloud): sends messages and records voice (no microphone here: silent AMR frames).
package com.yuntongxun.ecsdk;

import android.os.SystemClock;

import com.netease.nimlib.sdk.Cloud;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ECChatManager {
    public interface OnSendMessageListener {
        void onSendMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int totalByte, int progressByte);
    }

    public interface OnRecordTimeoutListener {
        void onRecordingTimeOut(long time);

        void onRecordingAmplitude(double amplitude);
    }

    public interface OnStopVoiceRecordingListener {
        void onRecordingComplete();
    }

    private static final long MAX_RECORD_MS = 60000;
    private ECVoiceMessageBody recordingBody;
    private long recordStart;

    ECChatManager() {
    }

    /**
     * Delivery stays inside this process: the message waits in each recipient's inbox until that
     * account logs in here, while the ECSDK sends it through its server.
     */
    public void sendMessage(final ECMessage msg, final OnSendMessageListener listener) {
        ECDevice.later(new Runnable() {
            @Override
            public void run() {
                int code = deliver(msg);
                if (listener != null) {
                    listener.onSendMessageComplete(new ECError(code), msg);
                }
            }
        });
    }

    private int deliver(ECMessage msg) {
        String me = ECDevice.user();
        if (me == null) {
            return 170002;
        }
        List<String> to = new ArrayList<>();
        if (msg.getTo() != null && msg.getTo().startsWith("g")) {
            List<String> members = ECGroupManager.members(msg.getTo());
            if (members == null || !members.contains(me)) {
                return 590010;
            }
            to.addAll(members);
        } else if (msg.getTo() != null) {
            to.add(msg.getTo());
        }
        try {
            if (msg.getBody() instanceof ECImageMessageBody) {
                ECImageMessageBody b = (ECImageMessageBody) msg.getBody();
                b.setRemoteUrl(Cloud.hostFile(new File(b.getLocalUrl())));
            } else if (msg.getBody() instanceof ECVoiceMessageBody) {
                ECVoiceMessageBody b = (ECVoiceMessageBody) msg.getBody();
                b.setRemoteUrl(Cloud.hostFile(new File(b.getLocalUrl())));
            }
        } catch (Exception e) {
            return 170003;
        }
        msg.msgId = UUID.randomUUID().toString();
        msg.msgTime = System.currentTimeMillis();
        msg.setForm(me);
        ECDevice.post(msg, to, me);
        return 200;
    }

    public void startVoiceRecording(ECVoiceMessageBody body, final OnRecordTimeoutListener listener) {
        recordingBody = body;
        recordStart = SystemClock.elapsedRealtime();
        final ECVoiceMessageBody started = body;
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recordingBody == started && listener != null) {
                    listener.onRecordingTimeOut(MAX_RECORD_MS);
                }
            }
        }, MAX_RECORD_MS);
    }

    /** Writes the recording (AMR-NB silent frames, 32 bytes per 20 ms) to the body's file. */
    public void stopVoiceRecording(final OnStopVoiceRecordingListener listener) {
        ECVoiceMessageBody body = recordingBody;
        recordingBody = null;
        if (body == null) {
            return;
        }
        long ms = Math.min(SystemClock.elapsedRealtime() - recordStart, MAX_RECORD_MS);
        byte[] frame = new byte[32];
        frame[0] = 0x3C;
        File f = new File(body.getLocalUrl());
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("#!AMR\n".getBytes());
            for (long t = 0; t < ms; t += 20) {
                out.write(frame);
            }
        } catch (Exception e) {
            return;
        }
        body.setDuration((int) (ms / 1000));
        if (listener != null) {
            ECDevice.later(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordingComplete();
                }
            });
        }
    }
}
