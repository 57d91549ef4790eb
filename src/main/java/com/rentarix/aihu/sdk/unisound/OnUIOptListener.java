package com.rentarix.aihu.sdk.unisound;

/**
 * 语音识别过程中的界面回调
 */
public interface OnUIOptListener {
	void onStartRecognition();//开始识别

	void onRecognitionTxt(String txt);//返回识别结果

	void onVolume(int volume);//更新录音音量

	void onRecordingStop();//录音停止

	void onEnd();//整个识别结束

	void onError(int errCode, String errTxt);//出错
}
