package com.rentarix.aihu.sdk.iminterface;

/**
 * Callback passed to IMsgVoiceCt.startRecord while a recording runs.
 */
public interface IVoiceRecord {
	
	/**
	 * 录音停止(时间到了)
	 */
	void onRecordingTimeOut(long time);
	/**
	 * 振幅 
	 * @param volume
	 */
	void onRecordingAmplitude(double volume);
}
