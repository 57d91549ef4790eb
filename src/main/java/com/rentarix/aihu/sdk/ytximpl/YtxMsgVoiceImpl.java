/*
 * Records and sends one voice message at a time through the Yuntongxun IM SDK. createVoiceMsg must
 * run first: it sets the shared message, its voice body and the contact id, and startRecord then
 * records into that body. sendVoiceMsg stops recording and, when the SDK reports completion,
 * either sends the file through MsgHelper.sendWechatVoice or passes it via sendVoice to
 * YtxMsgSendHelper. The class is one shared instance, so a new createVoiceMsg replaces any earlier
 * unsent state.
 */
package com.rentarix.aihu.sdk.ytximpl;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.message.chatting.chattingitems.VoiceT;
import com.rentarix.aihu.sdk.SDKHelper;
import com.rentarix.aihu.sdk.helper.MsgHelper;
import com.rentarix.aihu.sdk.iminterface.IMsgVoiceCt;
import com.rentarix.aihu.sdk.iminterface.IVoiceRecord;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.common.log.L;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;

public class YtxMsgVoiceImpl implements IMsgVoiceCt {

	private static YtxMsgVoiceImpl mInstanceObj = new YtxMsgVoiceImpl();

	/**
	 * 获取语音消息实现对象
	 * 
	 * @return 实例化对象
	 */
	public static YtxMsgVoiceImpl getInstance() {
		return mInstanceObj;
	}

	private YtxMsgVoiceImpl() {

	}

	ECMessage message = null;
	ECVoiceMessageBody messageBody;

	private String mContactId;

	@Override
	public void createVoiceMsg(String contactId) {
		// Earlier state is cleared before the new message is built; the file is named by the
		// current time in milliseconds plus .amr and lives in the voice folder.
		message = null;
		messageBody = null;
		mContactId = contactId;
		String recordName = System.currentTimeMillis() + ".amr";
		// 设置发送语音消息
		message = ECMessage.createECMessage(ECMessage.Type.VOICE);
		message.setTo(mContactId);
		message.setUserData("ext=amr");
		messageBody = new ECVoiceMessageBody(
				new File(FolderUtil.DIR_VOICE, recordName), 0);
		message.setBody(messageBody);
	}

	/**
	 * Records into the body built by createVoiceMsg; timeout and amplitude events are passed on to
	 * voiceRecord when it is not null.
	 */
	@Override
	public void startRecord(final IVoiceRecord voiceRecord) {
		// 开始录音
		ECDevice.getECChatManager().startVoiceRecording(messageBody,
				new ECChatManager.OnRecordTimeoutListener() {

					@Override
					public void onRecordingTimeOut(long time) {
						// 录音达到超时时间
						if (null != voiceRecord) {
							voiceRecord.onRecordingTimeOut(time);
						}
					}

					@Override
					public void onRecordingAmplitude(double amplitude) {
						// 录音振幅

						if (null != voiceRecord) {
							voiceRecord.onRecordingAmplitude(amplitude);
						}
					}
				});
	}

	/**
	 * Stops without a completion listener, so nothing is sent; sendVoiceMsg is the path that
	 * sends.
	 */
	@Override
	public void stopRecord() {
		// 停止录音
		ECDevice.getECChatManager().stopVoiceRecording(null);
	}

	@Override
	public void sendVoiceMsg() {
		try {
			ECChatManager chatManager = ECDevice.getECChatManager();

			chatManager
					.stopVoiceRecording(new ECChatManager.OnStopVoiceRecordingListener() {

						@Override
						public void onRecordingComplete() {
							// Group ids go straight to sendVoice; for a person, a non-empty stored
							// wechat id sends the file to that person's voip number via MsgHelper
							// instead.
							if (SDKHelper.isGroup(mContactId)) {
								// The duration passed is 0, so the stored voice duration comes out
								// as 0.
								sendVoice(mContactId,
										"", message, 0,
										getFilePath());
							} else {
								People people = UserSQLManager.getInstance()
										.queryUser(mContactId);
								if (!TextUtils.isEmpty(people.getWechatId())) {
									MsgHelper.sendWechatVoice(getFilePath(),people.getVoip());
								} else {
									sendVoice(mContactId,
											"", message, 0,
											getFilePath());
								}
							}
						}
					});
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	@Override
	public String getFilePath() {
		// Empty when no message was created, which makes sendVoice return without sending.
		if (null != messageBody) {
			return messageBody.getLocalUrl();
		}
		return "";
	}

	@Override
	public void completeRecord() {

	}

	/**
	 * 发送语音
	 * 
	 * @param destNumber
	 *            目的号码，即个人接收号
	 * @param userData
	 *            userData
	 * @param eMsg
	 *            云通讯消息对象
	 * @param time
	 *            时长
	 * @param path
	 *            文件路径
	 */
	public void sendVoice(String destNumber, String userData, ECMessage eMsg,
			long time, String path) {
		// Nothing is sent or saved for an empty destination, the user's own number, a null SDK
		// message or an empty path.
		if (TextUtils.isEmpty(destNumber)
				|| AccountSQLManager.getInstance().isMe(destNumber)
				|| eMsg == null || TextUtils.isEmpty(path)) {
			return;
		}
		Message msg = new Message();
		try {
			msg.setReceiver(destNumber);
			msg.setSender(AccountSQLManager.getInstance().getUserIdentity());
			msg.setSendState(Message.SEND_STATE_SENDING);
			msg.setMsgViewClass(VoiceT.class.getName());
			// The cast applies to time before the integer division, so 4500 ms becomes 4 seconds.
			msg.setVoiceDuration((int) time / 1000);
			msg.setFilePath(path);
			YtxMsgSendHelper.getInstance().sendECMsg(msg, eMsg);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure such as a missing user identity stores the message as unsent and
			// broadcasts the same intent that YtxMsgSendHelper uses.
			msg.setSendState(Message.SEND_STATE_UNSEND);
			MessageSQLManager.getInstance().insert(msg);
			BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
		}
	}

}
