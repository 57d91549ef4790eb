/*
 * Turns incoming NIM SDK messages into the app's Message and GMessage models and hands them on to
 * the business layer. onLogined registers the receive observer and, through observKickOff, an
 * online-status observer; each registration first drops the observer from the previous login. Team
 * messages go through dispatchGroupMsg and all others through dispatchMsg(IMMessage). Both fill
 * the common fields and pass the SDK message with its local model to mDispatchObj. The type
 * handlers check the message type themselves, fill in the body, view class and file data, and then
 * call dispatchMsg(Message), which hands the finished model to BusinessMsgDispatch. The image and
 * voice handlers pass the model on only from their download callbacks.
 */
package com.rentarix.aihu.sdk.wyyximpl;

import android.content.Intent;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.GMessage;
import com.rentarix.aihu.model.KVGroup;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.module.message.chatting.chattingitems.ImgR;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtCenter;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtR;
import com.rentarix.aihu.module.message.chatting.chattingitems.VoiceR;
import com.rentarix.aihu.request.http.HttpConnection;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.request.impl.DownloadRequest;
import com.rentarix.aihu.sdk.helper.BusinessMsgDispatch;
import com.rentarix.aihu.sdk.iminterface.IMsgDispatch;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.BroadCastUtil;
import com.rentarix.aihu.util.CalcUtil;
import com.rentarix.aihu.util.DataUtil;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.FolderUtil;
import com.rentarix.aihu.util.LoginStateUtil;
import com.rentarix.aihu.util.dispatcher.AnoChainFun;
import com.rentarix.aihu.util.dispatcher.DispatchByChain;
import com.rentarix.common.log.L;

import java.util.List;
import java.util.Map;

public class YXMessageDispatch implements IMsgDispatch {
	/**
	 * Created eagerly when the class loads, so every caller shares this one dispatcher and the
	 * observers it holds.
	 */
	private static YXMessageDispatch mInstanceObj = new YXMessageDispatch();
	/**
	 * Chain used with this object as target. It carries the SDK message together with its local
	 * model to the type handlers below.
	 */
	private DispatchByChain mDispatchObj = new DispatchByChain();
	/**
	 * Second chain, used with BusinessMsgDispatch as target, for models that are fully built.
	 */
	private DispatchByChain mBusinessDispatchObj  = new DispatchByChain();
	/**
	 * The logged-in account, read again on every login for the kick-member check.
	 */
	private String meVoip = AccountSQLManager.getInstance().getUserIdentity();
	/**
	 * Kept so the next login can unregister it before it registers a new one.
	 */
	private Observer<List<IMMessage>> mMessageObserver;
	private Observer<StatusCode> mUserStatusObserver;
	
	public static YXMessageDispatch getInstance() {
		return mInstanceObj;
	}
	private YXMessageDispatch() {
	}

	/**
	 * Runs after a successful login. It refreshes the account id, re-enables HTTP requests,
	 * broadcasts that the connection is up, and sets up both observers.
	 */
	public void onLogined() {
		meVoip = AccountSQLManager.getInstance().getUserIdentity();
		HttpConnection.enableReq();
		BroadCastUtil.sendBroadCast("com.rentarix.sdk.net.connect");
		observKickOff();
		Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
			@Override
			public void onEvent(List<IMMessage> messages) {
				for (IMMessage yxMsg : messages) {
					if (SessionTypeEnum.Team.equals(yxMsg.getSessionType())) {
						dispatchGroupMsg(yxMsg);
					} else {
						dispatchMsg(yxMsg);
					}
				}
			}
		};
		// Unregisters the previous login's observer first. Without this, each message would be
		// delivered once for every earlier login.
		if (mMessageObserver != null) {
			NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(mMessageObserver, false);
		}
		mMessageObserver = messageObserver;
		NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, true);
	}

	/**
	 * Watches the online status. On KICKOUT it broadcasts the kick-off intent and marks the user
	 * logged out; every other code is ignored. As with the message observer, any earlier observer
	 * is unregistered before the new one is added.
	 */
	public void observKickOff() {
		Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
			@Override
			public void onEvent(StatusCode code) {
				if (StatusCode.KICKOUT.equals(code)) {
					BroadCastUtil.sendBroadCast(new Intent(
							"com.rentarix.aihu.intent.kickoff"));
					LoginStateUtil.unlogin();
				}
			}
		};
		if (mUserStatusObserver != null) {
			NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(mUserStatusObserver, false);
		}
		mUserStatusObserver = userStatusObserver;
		NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
	}

	/**
	 * Builds a GMessage for a team message. The group is both receiver and contact, the SDK uuid
	 * serves as both session id and local id, and the remote extension map becomes the userdata
	 * JSON. The group is saved as a KVGroup before dispatch. Any exception is logged and the
	 * message is dropped.
	 */
	@SuppressWarnings("unchecked")
	private void dispatchGroupMsg(IMMessage msg) {
		try {
			String groupId = msg.getSessionId();
			String createTime = DateUtil.getFullDateTime(msg.getTime());
			String id = msg.getUuid();
			String json = DataUtil.mapToJsonString(msg.getRemoteExtension());
			String sender = msg.getFromAccount();
			KVGroup kvGroup = new KVGroup();
			kvGroup.setGroupId(groupId);
			SqlManager.getInstance().save(kvGroup);
			MsgTypeEnum msgType = msg.getMsgType();
			MsgAttachment attachment = msg.getAttachment();
			GMessage newMsg = new GMessage();
			newMsg.setBody("");
			newMsg.setCreateTime(createTime);
			newMsg.setReceiver(groupId);
			// Receive time comes from the local clock, while create time comes from the message's
			// own time.
			newMsg.setReceiveTime(DateUtil.getFullDateTime(System.currentTimeMillis()));
			newMsg.setSender(sender);
			newMsg.setSessionId(id);
			newMsg.setUserdata(json);
			newMsg.setReadState(Message.READ_STATE_UNREAD);
			newMsg.setLocalMsgId(id);
			newMsg.setContactId(groupId);
			mDispatchObj.dispatch(this, msg, newMsg);
		} catch (Exception e) {
			L.e("im_message", "yxmsg convert to Message error");
		}
	}
	
	/**
	 * Same conversion for non-team messages, into a plain Message and without the group record.
	 * The session id becomes the receiver.
	 */
	private void dispatchMsg(IMMessage msg) {
		try {
			String from = msg.getFromAccount();
			String receiver = msg.getSessionId();
			String createTime = DateUtil.getFullDateTime(msg.getTime());
			String id = msg.getUuid();
			String json = DataUtil.mapToJsonString(msg.getRemoteExtension());
			Message newMsg = new Message();
			newMsg.setBody("");
			newMsg.setCreateTime(createTime);
			newMsg.setReceiver(receiver);
			newMsg.setReceiveTime(DateUtil.getFullDateTime(System.currentTimeMillis()));
			newMsg.setSender(from);
			newMsg.setSessionId(id);
			newMsg.setUserdata(json);
			newMsg.setReadState(Message.READ_STATE_UNREAD);
			newMsg.setLocalMsgId(id);
			mDispatchObj.dispatch(this, msg, newMsg);
		} catch (Exception e) {
			e.printStackTrace();
			L.e("im_message", "yxmsg convert to Message error");
		}
	}
	
	/**
	 * Text handler. It returns for any other type; otherwise it copies the text, picks the
	 * incoming text view and passes the model straight to the business chain.
	 */
	@AnoChainFun(order = 10)
	public void msgTxt(IMMessage msgSrc, Message msgLocal) {
		if (!MsgTypeEnum.text.equals(msgSrc.getMsgType())) {
			return;
		}
		msgLocal.setBody(msgSrc.getContent());
		msgLocal.setMsgViewClass(TxtR.class.getName());
		dispatchMsg(msgLocal);
	}

	/**
	 * Image handler. It runs only for image messages that carry an ImageAttachment, records the
	 * remote URL and downloads the file into the image folder.
	 */
	@AnoChainFun(order = 30)
	public void msgImg(IMMessage msgSrc, final Message msgLocal) {
		if (!MsgTypeEnum.image.equals(msgSrc.getMsgType())) {
			return;
		}
		MsgAttachment attachment = msgSrc.getAttachment();
		if (!(attachment instanceof ImageAttachment)) {
			return;
		}
		ImageAttachment imageAttachment = (ImageAttachment) attachment;
		String url = imageAttachment.getUrl();
		msgLocal.setFileUrl(url);
		msgLocal.setMsgViewClass(ImgR.class.getName());
		// The message is passed on only after the download responds. A failed download passes it
		// on without a local file path.
		DownloadRequest.getInstance().downFile(new SLDUICallback() {
			@Override
			public void onResponse(SLDResponse response) {
				// A null response still dispatches the message, only without a path.
				if (response != null) {
					msgLocal.setFilePath(response.obtainData(String.class));
				}
				dispatchMsg(msgLocal);
			}

			@Override
			public void onException(String error) {
				dispatchMsg(msgLocal);
			}

			@Override
			public void onException(HttpRequestParams params, String error) {
				onException(error);
			}
		}, url, FolderUtil.DIR_IMAGE);
	}

	/**
	 * Voice handler, working like the image handler but for audio attachments and saving into the
	 * voice folder. The duration first comes from the attachment and is then replaced by one
	 * measured from the downloaded file.
	 */
	@AnoChainFun(order = 40)
	public void msgVoice(IMMessage msgSrc, final Message msgLocal) {
		if (!MsgTypeEnum.audio.equals(msgSrc.getMsgType())) {
			return;
		}
		MsgAttachment attachment = msgSrc.getAttachment();
		if (!(attachment instanceof AudioAttachment)) {
			return;
		}
		AudioAttachment voiceATA = (AudioAttachment) attachment;
		String url = voiceATA.getUrl();
		msgLocal.setFileUrl(url);
		msgLocal.setMsgViewClass(VoiceR.class.getName());
		msgLocal.setVoiceDuration((int) voiceATA.getDuration());
		DownloadRequest.getInstance().downFile(new SLDUICallback() {
			@Override
			public void onResponse(SLDResponse response) {
				// When the response is null or carries no path, the message is not passed on at
				// all. The failure path below, by contrast, does pass it on.
				if (response == null) {
					return;
				}
				String locPath = response.obtainData(String.class);
				if (TextUtils.isEmpty(locPath)) {
					return;
				}
				msgLocal.setFilePath(locPath);
				msgLocal.setVoiceDuration(CalcUtil.calculateVoiceTime(locPath));
				// Userdata is cleared before dispatch on both the success path and the failure
				// path.
				msgLocal.setUserdata("");
				dispatchMsg(msgLocal);
			}

			@Override
			public void onException(String error) {
				L.e(error.toString());
				msgLocal.setUserdata("");
				dispatchMsg(msgLocal);
			}

			@Override
			public void onException(HttpRequestParams params, String error) {
				onException(error);
			}
		}, url, FolderUtil.DIR_VOICE);
	}
	
	/**
	 * Group notification handler. InviteMember only sets the type and does not dispatch.
	 * KickMember dispatches a REMOVE_MEMBER message only when the logged-in account is among the
	 * targets; for example, targets [a, b] with meVoip b dispatches, while [a] alone does not.
	 * Other member changes are ignored.
	 */
	@AnoChainFun(order = 50)
	public void msgGroupNotification(IMMessage msgSrc,
			final GMessage msgLocal) {
		if (!MsgTypeEnum.notification.equals(msgSrc.getMsgType())) {
			return;
		}
		MsgAttachment attachment = msgSrc.getAttachment();
		if (attachment instanceof MemberChangeAttachment) {
			MemberChangeAttachment memChangeA = (MemberChangeAttachment) attachment;
			NotificationType type = memChangeA.getType();
			switch (type) {
			case InviteMember:
				msgLocal.setGMessageType(GMessage.GMessageType.INVITE);
				break;
			case KickMember:
				List<String> targets = memChangeA.getTargets();
				if (!TextUtils.isEmpty(meVoip) && targets != null
						&& targets.contains(meVoip)) {
					msgLocal.setGMessageType(GMessage.GMessageType.REMOVE_MEMBER);
					msgLocal.setDelMember(meVoip);
					dispatchMsg(msgLocal);
				}
			}
		}
		// Only an UpdateTeam change becomes a centred text message. All other team updates fall to
		// default and are dropped.
		if (attachment instanceof UpdateTeamAttachment) {
			UpdateTeamAttachment updateATA = (UpdateTeamAttachment) attachment;
			NotificationType type = updateATA.getType();
			switch (type) {
			case UpdateTeam:
				msgLocal.setGMessageType(GMessage.GMessageType.MODIFY_GROUP);
				String senderId = msgLocal.getSender();
				String  groupId  = msgLocal.getContactId();
				String sessionId = msgLocal.getLocalMsgId();
				String groupName = "";
				String announcement = "";
				Map map = updateATA.getUpdatedFields();
				// Name and announcement are each read only when that field is present.
				// Otherwise it stays empty.
				if (map != null) {
					if (map.get(TeamFieldEnum.Announcement) != null) {
						announcement = map.get(TeamFieldEnum.Announcement).toString();
					}
					if (map.get(TeamFieldEnum.Name) != null) {
						groupName = map.get(TeamFieldEnum.Name).toString();
					}
				}
				L.d("im_message", "msgModifyGroup: " + senderId + " " + groupName + " "
						+ announcement);
				msgLocal.setGMessageType(GMessage.GMessageType.MODIFY_GROUP);
				msgLocal.setContactId(groupId );
				msgLocal.setSender(senderId);
				msgLocal.setReceiver(groupId );
				msgLocal.setGroupName(groupName);
				msgLocal.setSessionId(sessionId);
				msgLocal.setMsgViewClass(TxtCenter.class.getName());
				// The body joins the sender's stored name, the group-name-changed resource text
				// and the new name. A fixed fallback label replaces the name when the sender is
				// not stored locally or has an empty name. When no Name field is present,
				// groupName is empty and the body ends with the resource text.
				People p = UserSQLManager.getInstance().queryUser(senderId);					
				String name = p != null && !TextUtils.isEmpty(p.getUserName()) ? p.getUserName():"群管理员";
				StringBuilder str = new StringBuilder();
				str.append(name);
				str.append(SLDApplication.getInstance().getString(R.string.alter_group_name));
				str.append(groupName);
				msgLocal.setBody(str.toString());
				dispatchMsg(msgLocal);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Last step for every built model: it hands the model to BusinessMsgDispatch through the
	 * business chain. Exceptions are caught and logged here, so a failing business handler never
	 * propagates into the SDK observer or a download callback.
	 */
	@Override
	public void dispatchMsg(Message msg) {
		try {
			mBusinessDispatchObj.dispatch(BusinessMsgDispatch.getInstance(), msg);
		} catch (Exception e) {
			e.printStackTrace();
			L.e("im_message", "ECMessage convert to Message error");
		}
	}
}
