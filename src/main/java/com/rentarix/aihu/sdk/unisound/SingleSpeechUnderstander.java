/*
 * Wraps a unisound SpeechUnderstander as a lazily built singleton that records speech and reports
 * recognition to a single OnUIOptListener. Engine callbacks move a three-state status (idle,
 * recording, recognizing), and toggleRecord reads that status to choose between start, stop and
 * cancel. Partial results reach onRecognitionTxt, while a full result, a parse failure, an error
 * or a cancel all end with onEnd. realease tears the engine down so the next getInstance builds a
 * fresh one.
 */
package com.rentarix.aihu.sdk.unisound;

import android.content.Context;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.util.NetworkUtil;
import com.unisound.client.SpeechUnderstander;
import com.unisound.client.SpeechUnderstanderListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleSpeechUnderstander {

	private static SingleSpeechUnderstander mInstance;
	private SpeechUnderstander mSpeechUnderstander;
	/**
	 * Only engine callbacks, isRecording and cancelRecord change this; startRecord leaves it idle
	 * until event 1101 arrives.
	 */
	private AsrStatus statue = AsrStatus.idle;
	/**
	 * One listener at a time; setting a new one replaces the old, and null is allowed because
	 * every call site checks it.
	 */
	private OnUIOptListener mOnUIOptListener;

	public void setOnUiOptListener(OnUIOptListener onUIOptListener) {
		this.mOnUIOptListener = onUIOptListener;
	}

	private SingleSpeechUnderstander() {

	}

	/**
	 * The engine listener is attached before init, so no early callback is missed, and it reads
	 * mOnUIOptListener at call time, so a listener set later still receives events.
	 */
	private SingleSpeechUnderstander(Context mContext, String appKey, String secret) {
		mSpeechUnderstander = new SpeechUnderstander(mContext, appKey, secret);
		mSpeechUnderstander.setListener(new SpeechUnderstanderListener() {
			@Override
			public void onResult(int type, String json) {
				// Only result type 1201 is parsed: the first net_asr entry supplies
				// recognition_result and result_type, "full" ends the session, and any other type
				// forwards the text unless it is exactly "{}".
				if (type == 1201) {
					try {
						JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
						JSONObject jsonresult = jsonObject.getJSONArray("net_asr").getJSONObject(0);
						String text = jsonresult.getString("recognition_result");
						String result_type = jsonresult.getString("result_type");
						if (result_type.equals("full")) {
							if(mOnUIOptListener != null){
								mOnUIOptListener.onEnd();
							}
						} else {
							if(mOnUIOptListener != null && !"{}".equals(text)){
								mOnUIOptListener.onRecognitionTxt(text);
							}
						}
					} catch (Exception e) {
						// A missing net_asr array, an empty array or a missing key lands here and
						// ends the session for the UI, but statue is left unchanged.
						if(mOnUIOptListener != null){
							mOnUIOptListener.onEnd();
						}
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onEvent(int type, int value) {
				switch (type) {

				case 1101:
					// 说明识别库已经准备完毕，已经开始录音
					statue = AsrStatus.recording;
					if(mOnUIOptListener != null){
						mOnUIOptListener.onStartRecognition();
					}
					break;
				case 1122:
					// Returns early when realease has already dropped the engine but a volume
					// event still arrives.
					if (null == mSpeechUnderstander) {
						return;
					}
					// 返回音量
					int speechVolumeLevel = (Integer) mSpeechUnderstander.getOption(1045);
					if(mOnUIOptListener != null){
						mOnUIOptListener.onVolume(speechVolumeLevel);
					}
					break;
				case 1102:
					// 说明录音已停止，但还在识别过程中
					statue = AsrStatus.recognizing;
					if(mOnUIOptListener != null){
						mOnUIOptListener.onRecordingStop();
					}
					break;
				case 1103:
					// The volume is reset to zero before stopping; statue is not touched here and
					// changes only when a later event reports it.
					if(mOnUIOptListener != null){
						mOnUIOptListener.onVolume(0);
					}
					stopRecord();
					break;
				case 1108:
				case 1119:
					// These two events return to idle silently, without any listener call.
					statue = AsrStatus.idle;
					break;
				default:
					break;
				}
			}

			@Override
			public void onError(int error, String json) {
				// The status is reset before the listener runs, and the listener then gets onEnd
				// followed by onError.
				statue = AsrStatus.idle;
				if(json != null){
					try {
						JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
						String errorMsg = jsonObject.optString("errorMsg");
						if(!TextUtils.isEmpty(errorMsg)){
							
						}
					} catch (JSONException e) {
					}
				}
				if(mOnUIOptListener != null){
					mOnUIOptListener.onEnd();
					mOnUIOptListener.onError(error, json);
				}
			}
		});
		mSpeechUnderstander.init(null);
	}

	public static SingleSpeechUnderstander getInstance(Context mContext) {
		// Key and secret come from string resources; the context only matters on the first call,
		// since later calls return the existing instance.
		return getInstance(mContext, SLDApplication.getInstance().getString(R.string.unisound_key), SLDApplication.getInstance().getString(R.string.unisound_secret));
	}
	
	private static SingleSpeechUnderstander getInstance(Context mContext, String appKey, String secret){
		if (mInstance == null) {
			synchronized (SingleSpeechUnderstander.class) {
				// The second check inside the lock stops two threads that both saw null from each
				// building an engine.
				if (mInstance == null) {
					mInstance = new SingleSpeechUnderstander(mContext, appKey, secret);
				}
			}
		}
		return mInstance;
	}

	/**
	 * idle starts, recording stops, and recognizing cancels, so repeated taps cycle the session
	 * forward.
	 */
	public void toggleRecord() {
		if (statue == AsrStatus.idle) {
			startRecord();
		} else if (statue == AsrStatus.recording) {
			stopRecord();
		} else if (statue == AsrStatus.recognizing) {
			cancelRecord();
		}
	}

	public boolean isRecording() throws Exception {
		// When offline, the status is forced to idle and the connection-error string is thrown,
		// even in the middle of a recording.
		if (!NetworkUtil.isConnected()) {
			statue = AsrStatus.idle;
			throw new Exception(SLDApplication.getInstance().getString(R.string.connection_error));
		}
		if (statue == AsrStatus.recording || statue == AsrStatus.recognizing) {
			return true;
		}
		return false;
	}

	public void startRecord() {
		if(mSpeechUnderstander != null){
			// Options are set again before every start; after realease the engine is null and this
			// does nothing.
			mSpeechUnderstander.setOption(1020, false);
			mSpeechUnderstander.setOption(1008, "medical");
			mSpeechUnderstander.setOption(1001, 1);
			mSpeechUnderstander.start();
		}
	}

	public void stopRecord() {
		if(mSpeechUnderstander != null){
			// Only asks the engine to stop; the status moves on later through the 1102 event and
			// the result callbacks.
			mSpeechUnderstander.stop();
		}
	}
	
	public void cancelRecord(){
		try {
			// The status is read directly, so the engine is cancelled and onEnd is sent even when offline.
			if(mSpeechUnderstander != null && (statue == AsrStatus.recording || statue == AsrStatus.recognizing)){
				mSpeechUnderstander.cancel();
			}
			statue = AsrStatus.idle;
			if(mOnUIOptListener != null){
				mOnUIOptListener.onEnd();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	enum AsrStatus {
		idle, recording, recognizing
	}
	
	/**
	 * Drops the listener, cancels the engine and drops its reference. The next getInstance builds a new engine.
	 */
	public static void realease(){
		if (mInstance != null) {
			// The listener is cleared before cancel, so callbacks arriving after teardown reach no
			// UI.
			mInstance.setOnUiOptListener(null);
			if (mInstance.mSpeechUnderstander != null) {
				mInstance.mSpeechUnderstander.cancel();
			}
			mInstance.mSpeechUnderstander = null;
			mInstance = null;
		}
	}
}
