/*
 * Keeps the single process-wide state for a team audio, video or shared-screen session and wraps
 * NIM SDK login, logout and status checks. setTeamAVChatting(false) is the one reset point and
 * clears group, room, originator, chat type and role flags. The send methods build a "name plus
 * action" text from the current user's name and the chat type, then pass it to MsgHelper with a
 * small JSON extension that carries msgType. checkAVChatState reads the shared flag and chat type
 * to warn the user before a second session starts. A sync-status observer, active only while
 * registered, updates isSyncComplete.
 */
package com.rentarix.aihu.module.avchat;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.sdk.helper.MsgHelper;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.common.log.L;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**  音视频辅助处理类：登录服务器 */
@NBSInstrumented
public final class AVChatHelper {
	public static final int MAX_SUPPORT_ROOM_AUDIO_USERS_COUNT = 16;
	public static final int MAX_SUPPORT_ROOM_VIDEO_USERS_COUNT = 9;
	/**
	 * Created eagerly when the class loads; getInstance always returns this same object.
	 */
	private static AVChatHelper aVChatHelper = new AVChatHelper();
	private boolean isTeamAVChatting = false;//团队音视频会话状态
	private boolean isSyncComplete = true;
	private String groupId;// 团队音视频GroupId
	private String roomId;// 团队音视频RoomId
	private String originator;// 发起人Voip
	/**
	 * Starts at 0, which equals TYPE_VIDEO, and a reset sets it to -1, which matches no ChatType
	 * constant.
	 */
	private int chatType;//音视频类型
	private boolean isOriginator = false;//是否为当前发起人
	private boolean isOneScreen = false;//是否为同屏标记
	private boolean isHost = false;
	/**
	 * Appended to the one-screen message texts and toasts. It is empty until setOneScreenTips is
	 * called, and setTeamAVChatting(false) does not clear it.
	 */
	private String oneScreenTips = "";

	public static AVChatHelper getInstance() {
		return aVChatHelper;
	}

	/** 设置团队音视频状态 */
	public void setTeamAVChatting(boolean isTeamAVChatting) {
		// Only false clears state; passing true leaves group, room and type as they are. Setting
		// those fields and then calling setTeamAVChatting(false) wipes them.
		this.isTeamAVChatting = isTeamAVChatting;
		if (!isTeamAVChatting) {
			groupId = null;
			roomId = null;
			originator = null;
			chatType = -1;
			isOneScreen = false;
			isOriginator = false;
			isHost = false;
		}
	}

	/** 判断团队音视频状态 */
	public boolean isTeamAVChatting() {
		return isTeamAVChatting;
	}

	// 登录回调
	private RequestCallback<LoginInfo> callback;

	// 云信SDK登录数据同步状态观察者
	private Observer<LoginSyncStatus> loginSyncStatusObserver = new Observer<LoginSyncStatus>() {
		@Override
		public void onEvent(LoginSyncStatus status) {
			// Any status other than SYNC_COMPLETED or NO_BEGIN, such as a sync still running, sets
			// the flag to false.
			isSyncComplete = status == LoginSyncStatus.SYNC_COMPLETED
					|| status == LoginSyncStatus.NO_BEGIN;
		}
	};

	/** 注册Observer */
	public void registerObserver(boolean register) {
		// Passing true adds this one observer instance and false removes it, so each registration
		// needs a matching false call to stop updates.
		NIMClient.getService(AuthServiceObserver.class)
				.observeLoginSyncDataStatus(loginSyncStatusObserver, register);
	}

	/**
	 * NIM账号登录
	 * 
	 * @param token
	 * @param callback
	 */
	public void login(String token, RequestCallback<LoginInfo> callback) {
		// The login account comes from the stored user identity, and only the token comes from the
		// caller.
		String account = AccountSQLManager.getInstance().getUserIdentity();
		final LoginInfo info = new LoginInfo(account, token);
		AbortableFuture<LoginInfo> loginRequest = NIMClient.getService(AuthService.class).login(info);
		this.callback = callback;
		// The returned future is not kept, so this class cannot abort a login that is still
		// pending.
		loginRequest.setCallback(callback);
	}

	/** NIM账号登出 */
	public void logout() {
		// The session reset runs after the SDK logout inside the same try, so if logout throws,
		// the state is not reset; the exception is only logged.
		try {
			NIMClient.getService(AuthService.class).logout();
			getInstance().setTeamAVChatting(false);
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	/** NIM账号登录状态 */
	public boolean isLogined() {
		return NIMClient.getStatus() == StatusCode.LOGINED;
	}

	/** 创建音视频房间RoomId */
	public String creatAVRoomId() {
		// A random UUID with its four hyphens removed, which leaves 32 hex characters.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	/** 发送离开音视频Msg */
	public void sendLeaveAVChatMsg(String feedback, int chatType) {
		// If chatType matches none of the four types, no suffix is added and the message is the
		// bare user name. The same holds for the refuse and join methods.
		String whoName = UserSQLManager.getInstance().queryUserName(UserSQLManager.getInstance().obtainCurrentUser().getVoip());
		if (chatType == ChatType.TYPE_VIDEO) {
			whoName += "已退出视频聊天";
		} else if (chatType == ChatType.TYPE_AUDIO) {
			whoName += "已退出语音聊天";
		} else if (chatType == ChatType.TYPE_ONE_SCREEN||chatType == ChatType.TYPE_ONE_SCREEN_UNION_CHECK) {
			whoName += "已退出"+AVChatHelper.getInstance().getOneScreenTips();
		}
		sendAVChatStateMsg(feedback, whoName);
	}

	/** 发送拒绝音视频Msg */
	public void sendRefuseAVChatMsg(String feedback, int chatType) {
		String whoName = UserSQLManager.getInstance().queryUserName(UserSQLManager.getInstance().obtainCurrentUser().getVoip());
		if (chatType == ChatType.TYPE_VIDEO) {
			whoName += "拒绝加入视频聊天";
		} else if (chatType == ChatType.TYPE_AUDIO) {
			whoName += "拒绝加入语音聊天";
		} else if (chatType == ChatType.TYPE_ONE_SCREEN||chatType == ChatType.TYPE_ONE_SCREEN_UNION_CHECK) {
			whoName += "拒绝加入"+AVChatHelper.getInstance().getOneScreenTips();
		}
		sendAVChatStateMsg(feedback, whoName);

	}

	/** 发送加入音视频Msg */
	public void sendJoinAVChatMsg(String feedback, int chatType) {
		String whoName = UserSQLManager.getInstance().queryUserName(UserSQLManager.getInstance().obtainCurrentUser().getVoip());
		if (chatType == ChatType.TYPE_VIDEO) {
			whoName += "已加入视频聊天";
		} else if (chatType == ChatType.TYPE_AUDIO) {
			whoName += "已加入语音聊天";
		} else if (chatType == ChatType.TYPE_ONE_SCREEN||chatType == ChatType.TYPE_ONE_SCREEN_UNION_CHECK) {
			whoName += "已加入"+AVChatHelper.getInstance().getOneScreenTips();
		}
		sendAVChatStateMsg(feedback, whoName);
	}

	/** 发送音视频状态消息 */
	private void sendAVChatStateMsg(String feedback, String whoName) {
		// The extension JSON is always {"msgType":"groupNotice"}, serialized through the
		// instrumentation helper's toString.
		Map<String, String> msgMap = new HashMap<String, String>();
		msgMap.put("msgType", "groupNotice");
		JSONObject json = new JSONObject(msgMap);
		MsgHelper.getInstance().sendGroupNoticeMsg(feedback, whoName, NBSJSONObjectInstrumentation.toString(json));
	}

	/** 发送不存入数据库的Msg */
	public void sendAVChatStateMsgWithOutSaveDb(String feedback, String whoName,String type) {
		// Same shape as sendAVChatStateMsg, but the caller picks msgType and the text goes through
		// sendTxtWithOutSaveDb.
		Map<String, String> msgMap = new HashMap<String, String>();
		msgMap.put("msgType", type);
		JSONObject json = new JSONObject(msgMap);
		MsgHelper.getInstance().sendTxtWithOutSaveDb(feedback, whoName, NBSJSONObjectInstrumentation.toString(json));
	}
	/** 检测音视频状态是否存在 */
	public boolean checkAVChatState() {
		// The toast is shown only while a session is active; the return value is simply the active
		// flag. For example, with the flag true and chatType still -1, no toast shows but true is
		// returned.
		if (isTeamAVChatting()) {
			switch (chatType) {
			case ChatType.TYPE_VIDEO:
				ToastUtil.shows("视频聊天进行中，请稍后重试");
				break;
			case ChatType.TYPE_AUDIO:
				ToastUtil.shows("语音聊天进行中，请稍后重试");
				break;
			case ChatType.TYPE_ONE_SCREEN:
			case ChatType.TYPE_ONE_SCREEN_UNION_CHECK:
				ToastUtil.shows(AVChatHelper.getInstance().getOneScreenTips()+"进行中，请稍后重试");
				break;	
			default:
				break;
			}
		}
		return isTeamAVChatting();
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getOriginator() {
		return originator;
	}

	public void setOriginator(String originator) {
		this.originator = originator;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}
	
	public boolean isOriginator() {
		return isOriginator;
	}

	/**
	 * Overloads setOriginator(String): a boolean argument sets the isOriginator flag, while a
	 * String sets the originator voip id.
	 */
	public void setOriginator(boolean isOriginator) {
		this.isOriginator = isOriginator;
	}
	
	public boolean isOneScreen() {
		return isOneScreen;
	}

	public void setOneScreen(boolean isOneScreen) {
		this.isOneScreen = isOneScreen;
	}

	public boolean isHost() {
		return isHost;
	}

	public void setHost(boolean isHost) {
		this.isHost = isHost;
	}

	/**
	 * Chat type codes stored in chatType and compared by the send and check methods; -1 is used
	 * only as the reset value.
	 */
	public interface ChatType {
		int TYPE_VIDEO = 0;//视频
		int TYPE_AUDIO = 1;//语音
		int TYPE_ONE_SCREEN = 2;//远程同屏
		int TYPE_ONE_SCREEN_UNION_CHECK = 3;//远程会诊
	}
	
	public String getOneScreenTips() {
		return oneScreenTips;
	}

	/**设置本地同屏提示语*/
	public void setOneScreenTips(String oneScreenTips) {
		this.oneScreenTips = oneScreenTips;
	}
}
