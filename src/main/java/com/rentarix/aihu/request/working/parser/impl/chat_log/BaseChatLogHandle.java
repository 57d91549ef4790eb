/*
 * Base for turning one server chat-log JSON object into a local Message row. getMessage fills
 * every common field from the JSON. Subclasses supply the view class through getMessageType and
 * decide in handleMsg when to call insertMsg. Group and one-to-one logs differ only in how the
 * contact and receiver are chosen, which depends on isNullGroupId.
 */
package com.rentarix.aihu.request.working.parser.impl.chat_log;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.sdk.SDKHelper;

import org.json.JSONObject;

public abstract class BaseChatLogHandle {
	protected JSONObject chatLogJs;

	public BaseChatLogHandle(JSONObject chatLogJs) {
		super();
		this.chatLogJs = chatLogJs;
	}

	/**
	 * Each call takes a fresh local id, so calling getMessage twice on one handle gives two
	 * different ids.
	 */
	protected Message getMessage() {
		Message msg = new Message();
		msg.setLocalMsgId(getLocalMsgId());
		msg.setBody(getBody());
		msg.setSessionId(getSessionId());
		msg.setCreateTime(getCreateTime());
		msg.setReadState(getReadState());
		msg.setSendState(getSendState());
		msg.setContactId(getContectId());
		msg.setReceiveTime(getReceiveTime());
		msg.setReceiver(getReceive());
		msg.setSender(getSender());
		msg.setFileUrl(getFileUrl());
		msg.setMsgViewClass(getMessageType());
		msg.setUserdata(getUserData());
		return msg;
	}

	/**
	 * Static, so it is shared by all handle subclasses and orders ids across every log converted
	 * in the process.
	 */
	private static long lastLocalMsgId;

	/**
	 * Uses the current time in milliseconds, raised past the last id handed out, so two logs
	 * converted within the same millisecond still get distinct local ids.
	 */
	protected String getLocalMsgId() {
		synchronized (BaseChatLogHandle.class) {
			lastLocalMsgId = Math.max(System.currentTimeMillis(), lastLocalMsgId + 1);
			return String.valueOf(lastLocalMsgId);
		}
	}

	protected abstract String getMessageType();

	protected String getBody() {
		return chatLogJs.optString("msgContent");
	}
	
	/**
	 * Read and send states are the fixed value 2 for every message restored from the log.
	 */
	protected int getReadState() {
		return 2;
	}
	
	protected int getSendState() {
		return 2;
	}
	
	protected String getSessionId() {
		return chatLogJs.optString("msgId");
	}
	protected String getCreateTime() {
		return chatLogJs.optString("dateCreated");
	}
	
	/**
	 * A group log files the message under the group id. Otherwise the contact is the other party.
	 * For example, if msgSender equals the current identity, msgReceiver is returned; otherwise
	 * msgSender is returned.
	 */
	protected String getContectId() {
		if (isNullGroupId()) {
			return getGroupId();
		} else {
			String sender = chatLogJs.optString("msgSender");
			if (sender.equals(AccountSQLManager.getInstance().getUserIdentity())) {
				return chatLogJs.optString("msgReceiver");
			} else {
				return sender;
			}
		}
	}
	
	private String getGroupId() {
		return chatLogJs.optString("groupId");
	}
	
	/**
	 * True only when groupId is non-empty and SDKHelper.isGroup accepts it. A non-empty groupId
	 * that isGroup rejects is treated like a one-to-one log.
	 */
	private boolean isNullGroupId() {
		return !TextUtils.isEmpty(getGroupId()) && SDKHelper.isGroup(getGroupId());
	}

	protected String getReceiveTime() {
		return chatLogJs.optString("dateCreated");
	}
	
	/**
	 * A group log uses the group id as the receiver, matching getContectId.
	 */
	protected String getReceive() {
		if (!isNullGroupId()) {
			return chatLogJs.optString("msgReceiver");
		} else {
			return getGroupId();
		}
	}

	protected String getSender() {
		return chatLogJs.optString("msgSender");
	}

	protected String getFileUrl() {
		return chatLogJs.optString("msgFileUrl");
	}
	
	protected String getUserData() {
		return chatLogJs.optString("msgDomain");
	}
	
	/**
	 * Compares msgSender with the current identity. The subclasses use this to pick an outgoing or
	 * incoming view class.
	 */
	protected boolean isSender() {
		if (getSender().equals(AccountSQLManager.getInstance().getUserIdentity())) {
			return true;
		} else {
			return false;
		}
	}
	
	protected void insertMsg(Message msg) {
		MessageSQLManager.getInstance().insert(msg);
	}

	public abstract void handleMsg();
}
