// Stand-in for Unisound speech (plain stand-in): no microphone or recogniser here, so a session records silence and recognises no text.
package com.unisound.client;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Events and the empty result reach the listener through posts to the main looper, so they arrive
 * after start or stop has returned, and the stop event comes before the result.
 */
public class SpeechUnderstander {
	private static final int ASR_RESULT_NET = 1201;
	private static final int EVENT_RECORDING_START = 1101;
	private static final int EVENT_RECORDING_STOP = 1102;
	private static final int EVENT_CANCELED = 1108;
	private static final int OPTION_VOLUME = 1045;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<Integer, Object> mOptions = new HashMap<Integer, Object>();
	private SpeechUnderstanderListener mListener;
	private boolean mRecording;

	public SpeechUnderstander(Context context, String appKey, String secret) {
		mOptions.put(OPTION_VOLUME, 0);
	}

	public void setListener(SpeechUnderstanderListener listener) {
		mListener = listener;
	}

	/**
	 * Ignores the config and always reports 0.
	 */
	public int init(String jsonConfig) {
		return 0;
	}

	public void setOption(int key, Object value) {
		mOptions.put(key, value);
	}

	public Object getOption(int key) {
		return mOptions.get(key);
	}

	public void start() {
		mRecording = true;
		event(EVENT_RECORDING_START);
	}

	/** Ends the recording; with no recogniser the final result holds no text. */
	public void stop() {
		if (!mRecording) {
			return;
		}
		mRecording = false;
		event(EVENT_RECORDING_STOP);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onResult(ASR_RESULT_NET,
							"{\"net_asr\":[{\"recognition_result\":\"\",\"result_type\":\"full\"}]}");
				}
			}
		});
	}

	public void cancel() {
		mRecording = false;
		event(EVENT_CANCELED);
	}

	private void event(final int type) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onEvent(type, 0);
				}
			}
		});
	}
}
