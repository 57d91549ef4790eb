/*
 * Receives chat events from the Yuntongxun IM SDK as its listener and turns each incoming message
 * into the app's own message model. Single and offline messages are copied into a Message by
 * dispatchMsg(ECMessage). That Message is handed, with this object, to a chain dispatcher whose
 * handlers here are the @AnoChainFun methods, and each handler returns unless the SDK type matches
 * its own. The text, image and voice handlers fill in content and pass the result to
 * dispatchMsg(Message), which forwards it to BusinessMsgDispatch. Group notices take a separate
 * path into a GMessage and YtxGroupMsgHelper, and the class is one shared instance created
 * eagerly.
 */
package com.rentarix.aihu.sdk.ytximpl;

import android.text.TextUtils;

import com.rentarix.aihu.model.GMessage;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.message.chatting.chattingitems.ImgR;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtR;
import com.rentarix.aihu.module.message.chatting.chattingitems.VoiceR;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.DownloadRequest;
import com.rentarix.aihu.sdk.helper.BusinessMsgDispatch;
import com.rentarix.aihu.sdk.iminterface.IMsgDispatch;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BusinessUtil;
import com.rentarix.aihu.util.CalcUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.dispatcher.AnoChainFun;
import com.rentarix.aihu.util.dispatcher.DispatchByChain;
import com.rentarix.common.log.L;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.List;

public class YtxMessageDispatch implements OnChatReceiveListener,
		IMsgDispatch {
	/**
	 * 实例化对象
	 */
	private static YtxMessageDispatch mInstanceObj = new YtxMessageDispatch();

	/**
	 * 离线消息是否接收结束
	 */
	private boolean isOfflineMsgReceEnd = true;

	/**
	 * 消息分发器
	 */
	private DispatchByChain mDispatchObj = new DispatchByChain();
	
	/**
	 * Second chain dispatcher, used only by dispatchMsg(Message) to pass finished Messages to
	 * BusinessMsgDispatch; mDispatchObj instead runs this class's own type handlers.
	 */
	private DispatchByChain mBusinessDispatchObj = new DispatchByChain();

	/**
	 * 群组消息处理器
	 */
	private YtxGroupMsgHelper mGroupMsgHandlerObj = new YtxGroupMsgHelper();

	/**
	 * 群组消息分发器
	 */
	private DispatchByChain mGroupDispatchObj = new DispatchByChain();

	/**
	 * 获取消息接收分发器对象
	 * 
	 * @return 实例化对象
	 */
	public static YtxMessageDispatch getInstance() {
		return mInstanceObj;
	}

	private YtxMessageDispatch() {

	}

	/***************************************** 重载监听器 Begin ***********************************************/
	/*
	 * 服务器软件版本信息
	 * 
	 * @see
	 * com.yuntongxun.ecsdk.OnChatReceiveListener#onSoftVersion(java.lang.String
	 * , int)
	 */
	public void onSoftVersion(String version, int interval) {
		L.d("im_message", "onSoftVersion");
	}

	/*
	 * 获取离线消息
	 * 
	 * @see
	 * com.yuntongxun.ecsdk.OnChatReceiveListener#onGetOfflineMessage()
	 */
	public int onGetOfflineMessage() {
		L.d("im_message", "onGetOfflineMessage");
		return -1;
	}

	/*
	 * 离线消息数
	 * 
	 * @see com.yuntongxun.ecsdk.OnChatReceiveListener#onOfflineMessageCount(int)
	 */
	public void onOfflineMessageCount(int count) {
		L.d("im_message", "onOfflineMessageCount");
	}

	/*
	 * 设备上离线消息接受完毕
	 * 
	 * @see
	 * com.yuntongxun.ecsdk.OnChatReceiveListener#onReceiveOfflineMessageCompletion
	 * ()
	 */
	public void onReceiveOfflineMessageCompletion() {
		L.d("im_message", "onReceiveOfflineMessageCompletion");
	}

	/*
	 * 客户服务人员
	 * 
	 * @see
	 * com.yuntongxun.ecsdk.OnChatReceiveListener#onServicePersonVersion(int)
	 */
	public void onServicePersonVersion(int version) {
		L.d("im_message", "onServicePersonVersion");
	}

	/**
	 * 客服消息，仅记录日志
	 * 
	 * @param msg
	 *            消息对象
	 */
	public void onReceiveDeskMessage(ECMessage msg) {
		L.d("im_message", "onReceiveDeskMessage");
	}

	/*
	 * 接收消息
	 * 
	 * @see
	 * com.yuntongxun.ecsdk.OnChatReceiveListener#OnReceivedMessage(com.yuntongxun
	 * .ecsdk.ECMessage)
	 */
	@Override
	public void OnReceivedMessage(ECMessage msg) {
		L.d("im_message", "OnReceivedMessage");
		// A null message from the SDK is ignored after logging, before any conversion.
		if (null == msg) {
			return;
		}
		dispatchMsg(msg);
	}

	/*
	 * 消息状态
	 * 
	 * @see
	 * com.yuntongxun.ecsdk.OnChatReceiveListener#onReceiveMessageNotify(com
	 * .yuntongxun.ecsdk.ECMessageNotify)
	 */
	@Override
	public void onReceiveMessageNotify(ECMessageNotify msgNotify) {

	}

	/*
	 * 群组消息
	 * 
	 * @see
	 * com.yuntongxun.ecsdk.OnChatReceiveListener#OnReceiveGroupNoticeMessage
	 * (com.yuntongxun.ecsdk.im.ECGroupNoticeMessage)
	 */
	public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage msg) {
		dispatchMsg(msg);
	}

	/*
	 * 离线消息
	 * 
	 * @see com.yuntongxun.ecsdk.OnChatReceiveListener#onReceiveOfflineMessage(java
	 * .util.List)
	 */
	public void onReceiveOfflineMessage(List<ECMessage> msgs) {
		// The flag is cleared on entry and set again only while walking the list, so for a null or
		// empty list it stays false after the call returns.
		isOfflineMsgReceEnd = false;

		L.d("im_message", "onReceiveOfflineMessage");

		if (null == msgs || msgs.size() == 0) {
			return;
		}

		int size = msgs.size();
		ECMessage item = null;
		for (int index = 0; index < size; index++) {
			item = msgs.get(index);
			// The flag turns true as the loop reaches the last index, before that item is checked
			// or dispatched; with three messages it is set at index 2, even if that item is null
			// or discarded.
			if (index == size - 1) {
				isOfflineMsgReceEnd = true;
			}

			if (null == item) {
				continue;
			}

			// Messages whose user data BusinessUtil.isDiscard flags are skipped here, so they
			// never reach the type handlers.
			if (BusinessUtil.isDiscard(item.getUserData()))
				continue;
			dispatchMsg(item);
		}
	}

	/***************************************** 重载监听器 End ***********************************************/

	/*********************************************** 消息分发器 Begin *************************************************/
	/**
	 * 将群组通知转换为业务层消息并分发
	 * 
	 * @param msg
	 *            待分发消息对象
	 */
	private void dispatchMsg(ECGroupNoticeMessage msg) {
		// A group notice becomes a GMessage whose receiver is the group id and whose session id is
		// the SDK message id; both times are formatted by DateUtil.
		String createTime = DateUtil.getFullDateTime(msg.getDateCreated());
		String groupId = msg.getGroupId();
		msg.getGroupName();
		String sender = msg.getSender();
		String localMsgReqId = msg.getMsgId();

		GMessage outMsg = new GMessage();
		outMsg.setCreateTime(createTime);
		outMsg.setReceiver(groupId);
		outMsg.setSender(sender);
		outMsg.setReceiveTime(DateUtil.getFullDateTime(System
				.currentTimeMillis()));
		outMsg.setSessionId(localMsgReqId);
		outMsg.setReadState(Message.READ_STATE_UNREAD);
		// The local id is the current time in milliseconds as a decimal string, so two messages
		// converted in the same millisecond share it.
		outMsg.setLocalMsgId(String.valueOf(System.currentTimeMillis()));
		// Group notices go to YtxGroupMsgHelper through their own chain dispatcher, and unlike
		// single messages no exception is caught on this path.
		mGroupDispatchObj.dispatch(mGroupMsgHandlerObj, msg, outMsg);
	}

	/**
	 * 将云通讯消息转换为业务层消息并分发
	 * 
	 * @param msg
	 *            待分发消息对象
	 */
	private void dispatchMsg(ECMessage msg) {

		// Any exception during conversion or handler dispatch is logged and swallowed, so in the
		// offline loop one bad message does not stop the rest from being processed.
		try {
			String sender = msg.getForm();
			String destNumber = msg.getTo();
			String createTime = DateUtil.getFullDateTime(msg.getMsgTime());

			String localMsgId = msg.getMsgId();
			String userData = msg.getUserData();
			Message outMsg = new Message();
			// The body starts empty and only the text handler replaces it, so image and voice
			// messages keep an empty body.
			outMsg.setBody("");
			outMsg.setCreateTime(createTime);
			outMsg.setReceiver(destNumber);
			outMsg.setReceiveTime(DateUtil.getFullDateTime(System
					.currentTimeMillis()));
			outMsg.setSender(sender);
			outMsg.setSessionId(localMsgId);
			outMsg.setUserdata(userData);
			outMsg.setReadState(Message.READ_STATE_UNREAD);
			outMsg.setLocalMsgId(String.valueOf(System.currentTimeMillis()));
			// This object is passed as the handler target, so the @AnoChainFun methods below
			// receive the SDK message and the new Message; their order values 10 to 60 are read by
			// the chain dispatcher.
			mDispatchObj.dispatch(this, msg, outMsg);
		} catch (Exception e) {
			e.printStackTrace();
			L.e("im_message", "ECMessage convert to Message error");
		}
	}

	/**
	 * 文本消息处理
	 * 
	 * @param eMsg
	 *            云通讯消息对象
	 * @param msg
	 *            Message 消息对象
	 */
	@AnoChainFun(order = 10)
	public void msgTxt(ECMessage eMsg, Message msg) {
		// Each handler starts with a type check like this one, so only the handler whose type
		// matches acts on a given message.
		if (ECMessage.Type.TXT != eMsg.getType()) {
			return;
		}

		// The TXT check above is what makes this cast to the text body hold.
		ECTextMessageBody txtMsgBody = (ECTextMessageBody) eMsg.getBody();

		msg.setBody(txtMsgBody.getMessage());
		msg.setMsgViewClass(TxtR.class.getName());
		dispatchMsg(msg);
	}

	/**
	 * 文件消息处理
	 * 
	 * @param eMsg
	 *            云通讯消息对象
	 * @param msg
	 *            Message 消息对象
	 */
	@AnoChainFun(order = 20)
	public void msgFile(ECMessage eMsg, Message msg) {
		if (ECMessage.Type.FILE != eMsg.getType()) {
			return;
		}
	}

	/**
	 * 图片消息处理
	 * 
	 * @param eMsg
	 *            云通讯消息对象
	 * @param msg
	 *            Message 消息对象
	 */
	@AnoChainFun(order = 30)
	public void msgImg(ECMessage eMsg, final Message msg) {
		if (ECMessage.Type.IMAGE != eMsg.getType()) {
			return;
		}
		ECImageMessageBody imgMsgBody = (ECImageMessageBody) eMsg.getBody();
		imgMsgBody.getThumbnailFileUrl();
		// The remote URL, not the thumbnail URL, becomes the file URL, and it is also what gets
		// downloaded into the image folder.
		String smallImgUrl = imgMsgBody.getRemoteUrl();
		msg.setFileUrl(smallImgUrl);
		msg.setMsgViewClass(ImgR.class.getName());
		final Message imgMsg = msg;

		// The message is forwarded when the download returns, whether it succeeds or fails.
		DownloadRequest.getInstance().downFile(new SLDUICallback() {
			@Override
			public void onResponse(SLDResponse response) {
				// The download result is not stored, so the forwarded image message carries only
				// its remote URL and never a local file path.
				dispatchMsg(msg);
			}

			@Override
			public void onException(String msg) {
				// The String parameter here is also named msg and hides the outer Message, which
				// is why the final alias imgMsg is used to reach it.
				dispatchMsg(imgMsg);
			}

			@Override
			public void onException(HttpRequestParams params, String msg) {
				// The two-argument failure callback ignores the request parameters and delegates
				// to the one-argument one.
				onException(msg);
			}
		}, smallImgUrl, FolderUtil.DIR_IMAGE);
	}

	/**
	 * 音频消息处理
	 * 
	 * @param eMsg
	 *            云通讯消息对象
	 * @param msg
	 *            Message 消息对象
	 */
	@AnoChainFun(order = 40)
	public void msgVoice(ECMessage eMsg, final Message msg) {
		if (ECMessage.Type.VOICE != eMsg.getType()) {
			return;
		}
		ECVoiceMessageBody voiceMsgBody = (ECVoiceMessageBody) eMsg.getBody();
		final String remoteUrl = voiceMsgBody.getRemoteUrl();
		msg.setFileUrl(remoteUrl);
		msg.setMsgViewClass(VoiceR.class.getName());
		// Duration starts as the value the SDK reports and is replaced only if the download yields
		// a local file.
		msg.setVoiceDuration(voiceMsgBody.getDuration());
		final Message voiceMsg = msg;
		DownloadRequest.getInstance().downFile(new SLDUICallback() {

			@Override
			public void onResponse(SLDResponse response) {
				// If the response is null or holds no file path, the callback returns without
				// forwarding, so the voice message never reaches the business layer.
				if (response == null)
					return;
				String filePath = response.obtainData(String.class);
				if (TextUtils.isEmpty(filePath))
					return;
				msg.setFilePath(filePath);
				// After a download the duration is recomputed by CalcUtil from the saved file,
				// replacing the SDK value.
				int voiceTime = CalcUtil.calculateVoiceTime(filePath);
				msg.setVoiceDuration(voiceTime);
				// User data is cleared before forwarding on both the success and the failure path.
				msg.setUserdata("");
				dispatchMsg(msg);
			}

			@Override
			public void onException(String msg) {
				L.e(msg.toString());
				// The String parameter msg hides the outer Message here, so voiceMsg is used; the
				// message is forwarded with no file path and with the SDK duration.
				voiceMsg.setUserdata("");
				dispatchMsg(voiceMsg);
			}

			@Override
			public void onException(HttpRequestParams params, String msg) {
				// Delegates as in the image handler, so both failure callbacks clear user data and
				// forward.
				onException(msg);
			}
		}, remoteUrl, FolderUtil.DIR_VOICE);
	}

	/**
	 * 视频消息处理
	 * 
	 * @param eMsg
	 *            云通讯消息对象
	 * @param msg
	 *            Message 消息对象
	 */
	@AnoChainFun(order = 50)
	public void msgVideo(ECMessage eMsg, Message msg) {
		if (ECMessage.Type.VIDEO != eMsg.getType()) {
			return;
		}
	}

	/**
	 * 地理位置消息处理
	 * 
	 * @param eMsg
	 *            云通讯消息对象
	 * @param msg
	 *            Message 消息对象
	 */
	@AnoChainFun(order = 60)
	public void msgLocation(ECMessage eMsg, Message msg) {
		if (ECMessage.Type.LOCATION != eMsg.getType()) {
			return;
		}
	}

	@Override
	public void dispatchMsg(Message msg) {
		try {
			// Finished Messages from the type handlers, or from other callers through
			// IMsgDispatch, go to the BusinessMsgDispatch instance. Exceptions are logged and
			// swallowed, so a failing business handler does not propagate into SDK or download
			// callbacks.
			mBusinessDispatchObj.dispatch(BusinessMsgDispatch.getInstance(), msg);
		} catch (Exception e) {
			e.printStackTrace();
			L.e("im_message", "ECMessage convert to Message error");
		}
		
	}
}
