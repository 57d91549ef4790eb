/*
 * Chat session summary. Contact, last message, sender, creation time, sticky flag, local message
 * id and unread count can be read and written, while lastSender, messageType, sendState and
 * sessionId can only be written here.
 */
package com.rentarix.aihu.model;

public class Session extends Role {
	private String contactId;
	private String createTime;
	private String lastMsg;
	private String localMsgId;
	private String sender;
	/**
	 * stickyTop is a String, not a boolean, so any check on it has to compare text.
	 */
	private String stickyTop;
	/**
	 * unreadNum is a plain int that defaults to 0; nothing here stops it from going negative or
	 * keeps it in step with stored messages.
	 */
	private int unreadNum;
	private String lastSender;
	private String messageType;
	/**
	 * sendState is an int that defaults to 0 and is set independently of every other field.
	 */
	private int sendState;
	private String sessionId;

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	public String getLocalMsgId() {
		return localMsgId;
	}

	public void setLocalMsgId(String localMsgId) {
		this.localMsgId = localMsgId;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getStickyTop() {
		return stickyTop;
	}

	public void setStickyTop(String stickyTop) {
		this.stickyTop = stickyTop;
	}

	public int getUnreadNum() {
		return unreadNum;
	}

	public void setUnreadNum(int unreadNum) {
		this.unreadNum = unreadNum;
	}

	public void setLastSender(String lastSender) {
		this.lastSender = lastSender;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
