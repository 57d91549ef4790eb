// NIM audio record stand-in: no microphone here, so it records silence: an AMR file of silent frames as long as the recording ran.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecorder {
    /** AMR-NB 12.2 kbit/s: one 32-byte frame per 20 ms; a silent frame is its header byte and zeros. */
    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes();
    private static final int FRAME_MS = 20;
    private static final int FRAME_BYTES = 32;

    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File file;
    private long startedAt;
    private boolean recording;
    private final Runnable maxTimeReached = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                callback.onRecordReachedMaxTime(maxDuration);
                completeRecord(false);
            }
        }
    };

    /** maxDuration is in seconds. */
    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecord() {
        if (recording) {
            return;
        }
        File dir = new File(context.getCacheDir(), "nim/audio");
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + ".amr");
        recording = true;
        startedAt = SystemClock.elapsedRealtime();
        final File f = file;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRecordReady();
                callback.onRecordStart(f, recordType);
            }
        });
        handler.postDelayed(maxTimeReached, maxDuration * 1000L);
    }

    /** Silence has no amplitude. */
    public int getCurrentRecordMaxAmplitude() {
        // Always 0 in this stub, whereas the NIM recorder reports the microphone's peak amplitude
        // since the last call.
        return 0;
    }

    /** cancel = true drops the recording; false writes the file and reports it with its length in ms. */
    public void completeRecord(final boolean cancel) {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(maxTimeReached);
        final File f = file;
        final long length = Math.min(SystemClock.elapsedRealtime() - startedAt, maxDuration * 1000L);
        boolean written = false;
        if (!cancel) {
            written = write(f, length);
        }
        final boolean ok = written;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancel) {
                    callback.onRecordCancel();
                } else if (ok) {
                    callback.onRecordSuccess(f, length, recordType);
                } else {
                    callback.onRecordFail();
                }
            }
        });
    }

    private static boolean write(File f, long lengthMs) {
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = 0x3C;
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(AMR_HEADER);
            // No microphone audio is written, unlike the NIM recorder: one silent frame per
            // started 20 ms, so 1010 ms gives 51 frames and 0 ms leaves only the header.
            for (long t = 0; t < lengthMs; t += FRAME_MS) {
                out.write(frame);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void destroyAudioRecorder() {
        if (recording) {
            completeRecord(true);
        }
    }
}
