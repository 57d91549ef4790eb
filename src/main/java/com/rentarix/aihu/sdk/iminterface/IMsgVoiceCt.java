package com.rentarix.aihu.sdk.iminterface;

/**
 * IMManager supplies the implementation. startRecord reports progress through IVoiceRecord.
 */
public interface IMsgVoiceCt {
	
	/**
	 * 开始录音不使用界面上的录音Dialog
	 * @param listener
	 */
	void startRecord(IVoiceRecord listener);
	
	/**
	 * 停止录音
	 */
	void stopRecord();
	
	/**
	 * 生成语音消息
	 * @param url
	 */
	void createVoiceMsg(String url);
	
	/**
	 * 发送语音消息
	 */
	void sendVoiceMsg();
	
	/**
	 * 获取文件录制地址
	 * @return
	 */
	String getFilePath();
	
	/**
	 * 暂时使用界面录制时的完成方法
	 */
	public void completeRecord();
}
