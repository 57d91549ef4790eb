/*
 * Sends outgoing chat messages through the NIM SDK and keeps the local message store in step with
 * their send state. Each send builds an SDK message for the receiver, with a team or peer-to-peer
 * session chosen from the receiver. It then fills the local model in addBaseInfo, sends the
 * message, stores the model and broadcasts the refresh intent. The status observer registered in
 * the constructor later finds the stored model by the SDK uuid and records success or failure.
 * reSendMsg sends the SDK's own stored copy again.
 */
package com.rentarix.aihu.sdk.wyyximpl;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.exception.NotObtainUserIdentity;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.message.chatting.chattingitems.VoiceT;
import com.rentarix.aihu.sdk.SDKHelper;
import com.rentarix.aihu.sdk.iminterface.ISendMsg;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.DataUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.MediaPlayerUtil;
import com.rentarix.common.log.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YXMsgSendHelper implements ISendMsg {
	private static YXMsgSendHelper mInstanceObj = new YXMsgSendHelper();
	/**
	 * Looks up the stored message by uuid; the lookup matches because addBaseInfo makes that uuid
	 * the local id when none was set. A fail status marks the message unsent. A success status
	 * marks it sent, takes the message's time and uuid, and plays the send sound for voice
	 * messages. Every other status still saves and broadcasts the model unchanged.
	 */
	private Observer<IMMessage> statsObserver = new Observer<IMMessage>() {
		@Override
        public void onEvent(IMMessage message) {
			String id = message.getUuid();
			Message msg = MessageSQLManager.getInstance().queryMsgByLocalMsgId(id);
			if (msg == null) {
				return;
			}
			MsgStatusEnum status = message.getStatus();
			switch (status) {
			case fail:
				msg.setSendState(Message.SEND_STATE_UNSEND);
				break;
			case success:
				msg.setSendState(Message.SEND_STATE_SENDED);
				msg.setSessionId(id);
				msg.setCreateTime(DateUtil.getFullDateTime(message.getTime()));
				if(VoiceT.class.getName().equals(msg.getMsgViewClass())){
					MediaPlayerUtil.playSendMsgSound();
				}
				break;
			default:
				break;
			}
			MessageSQLManager.getInstance().insert(msg);
			BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
		}		
	};
	public static YXMsgSendHelper getInstance() {
		return mInstanceObj;
	}
	/**
	 * The status observer is registered once, when the eager singleton is built.
	 */
	private YXMsgSendHelper() {
		NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statsObserver, true);
	}

	/**
	 * Stamps the sender, sending state, read state and local times. It also copies the userdata
	 * JSON into the SDK message's remote extension, which the receiving dispatcher turns back into
	 * userdata. Does nothing when either argument is null.
	 */
	private void addBaseInfo(Message msg, IMMessage yxMsg)throws NotObtainUserIdentity {
		if (msg == null || yxMsg == null) {
			return;
		}
		msg.setSender(AccountSQLManager.getInstance().getUserIdentity());
		msg.setSendState(Message.SEND_STATE_SENDING);
		msg.setSender(AccountSQLManager.getInstance().getUserIdentity());
		msg.setReadState(Message.READ_STATE_READ);
		msg.setSendState(Message.SEND_STATE_SENDING);
		msg.setCreateTime(DateUtil.getFullDateTime(System.currentTimeMillis()));
		msg.setReceiveTime(DateUtil.getFullDateTime(System.currentTimeMillis()));

		Map<String, Object> localExtension = DataUtil.jsonObjectToMap(msg.getUserdata());
		yxMsg.setRemoteExtension(localExtension);
		if (TextUtils.isEmpty(msg.getLocalMsgId())) {
			msg.setLocalMsgId(yxMsg.getUuid());
		}
	}
	private Message sendMsg(Message msg, IMMessage yxMsg)throws NotObtainUserIdentity {
		// Passing false marks this as a first send rather than a resend. The model is stored in
		// the sending state, and the status observer updates it later.
		NIMClient.getService(MsgService.class).sendMessage(yxMsg, false);
		MessageSQLManager.getInstance().insert(msg);
		BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
		return msg;
	}
	private SessionTypeEnum getSessionTypeEnum(Message msg) {
		SessionTypeEnum type = SessionTypeEnum.P2P;
		if (SDKHelper.isGroup(msg.getReceiver())) {
			type = SessionTypeEnum.Team;
		}
		return type;
	}
	@Override
	public Message sendBaseText(Message msg) throws NotObtainUserIdentity {
		IMMessage yxMsg = null;
		yxMsg = MessageBuilder.createTextMessage(msg.getReceiver(),
				getSessionTypeEnum(msg), msg.getBody());
		addBaseInfo(msg, yxMsg);
		return sendMsg(msg, yxMsg);
	}

	@Override
	public void sendImg(Message msg) throws NotObtainUserIdentity {
		String receiver = msg.getReceiver();
		SessionTypeEnum typeT = getSessionTypeEnum(msg);
		File file = new File(msg.getFilePath());
		IMMessage imgYxMsg = MessageBuilder.createImageMessage(receiver, typeT, file, file.getName());
		addBaseInfo(msg, imgYxMsg);
		sendMsg(msg, imgYxMsg);
	}

	@Override
	public void reSendMsg(Message msg) {
		try {
			String className = msg.getMsgViewClass();
			List<String> uuidlis = new ArrayList<String>();
			uuidlis.add(msg.getLocalMsgId());
			IMMessage reSendYXMsg = null;
			// The local id holds the SDK uuid, so the SDK's stored message is fetched and sent
			// again with resend set. When no message is found, nothing happens.
			List<IMMessage> list = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuidlis);
			if (list != null && list.size() > 0) {
				reSendYXMsg = list.get(0);
			}
			if (reSendYXMsg != null) {
				NIMClient.getService(MsgService.class).sendMessage(reSendYXMsg, true);
			}
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	public void sendVoice(Message msg, long time) {
		String receiver = msg.getReceiver();
		SessionTypeEnum typeT = getSessionTypeEnum(msg);
		File file = new File(msg.getFilePath());
		try {
			msg.setSender(AccountSQLManager.getInstance().getUserIdentity());
			msg.setSendState(Message.SEND_STATE_SENDING);
			msg.setMsgViewClass(VoiceT.class.getName());
			// The cast applies before the division, so the result is whole units; for example,
			// 4500 becomes 4.
			msg.setVoiceDuration((int) time / 1000);
			IMMessage voiceYxMsg = MessageBuilder.createAudioMessage(receiver, typeT, file, time);
			addBaseInfo(msg, voiceYxMsg);
			sendMsg(msg, voiceYxMsg);
		} catch (Exception e) {
			L.e(e.toString());
			msg.setSendState(Message.SEND_STATE_UNSEND);
			MessageSQLManager.getInstance().insert(msg);
			BroadCastUtil.sendBroadCast("com.rentarix.icall.intent.CASIntent.INTENT_IM_RECIVE");
		}
	}
}
