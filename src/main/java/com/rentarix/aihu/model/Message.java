/*
 * Chat message record that GMessage extends. It stores body, file fields, sender, receiver,
 * contact and session ids, string timestamps, read and send state codes and a voice duration. Its
 * userdata string is read as JSON: the helper methods fetch single keys from it through
 * StringUtil, and userDataMsgType compares the msgType key against a given value.
 */
package com.rentarix.aihu.model;

import android.text.TextUtils;
import com.rentarix.aihu.util.StringUtil;

/**
 * 消息
 */
public class Message extends Role {
	private String body;
	private String contactId;
	private String createTime;
	private String fileExt;
	private String fileName;
	private String filePath;
	private String fileUrl;
	private String localMsgId;
	private String msgViewClass;
	private String notificationTitle;
	/**
	 * readState and sendState default to 0, which matches none of the READ_STATE_ or SEND_STATE_
	 * constants below, so a new message counts as neither read nor unread until one is set.
	 */
	private int readState;
	private String receiveTime;
	private String receiver;
	private int sendState;
	private String sender;
	private String sessionId;
	private String userdata;
	/**
	 * voiceDuration is a plain int that defaults to 0; no unit or range is enforced here.
	 */
	private int voiceDuration;

	/**
	 * The read codes are 1 and 2 and the send codes are 1 to 3, so values overlap across the two
	 * groups and must not be compared across fields.
	 */
	public static final int READ_STATE_UNREAD = 1;
	public static final int READ_STATE_READ = 2;
	public static final int SEND_STATE_SENDING = 1;
	public static final int SEND_STATE_SENDED = 2;
	public static final int SEND_STATE_UNSEND = 3;
	/** play 列：语音已播放 */
	public static final int PLAYED = 1;

	/**
	 * True for both a null and a zero-length userdata, following TextUtils.isEmpty.
	 */
	public boolean isUserDataEmpty() {
		return TextUtils.isEmpty(userdata);
	}

	/** userdata 为 json，取其中 key 的值 */
	public String obtainUserDataByKey(String key) {
		// Delegates entirely to StringUtil.obtainJsonValue, so its behaviour on a null userdata or
		// a missing key comes from that helper.
		return StringUtil.obtainJsonValue(userdata, key);
	}

	public boolean userDataMsgType(String msgType) {
		// Calls equals on the argument, so a null msgType throws NullPointerException, while a
		// null lookup result just gives false; the match is exact and case-sensitive, so an
		// argument of "text" matches only a msgType value of exactly "text".
		return msgType.equals(obtainUserDataByKey("msgType"));
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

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

	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getLocalMsgId() {
		return localMsgId;
	}

	public void setLocalMsgId(String localMsgId) {
		this.localMsgId = localMsgId;
	}

	public String getMsgViewClass() {
		return msgViewClass;
	}

	public void setMsgViewClass(String msgViewClass) {
		this.msgViewClass = msgViewClass;
	}

	public String getNotificationTitle() {
		return notificationTitle;
	}

	public void setNotificationTitle(String notificationTitle) {
		this.notificationTitle = notificationTitle;
	}

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUserdata() {
		return userdata;
	}

	public void setUserdata(String userdata) {
		this.userdata = userdata;
	}

	public int getVoiceDuration() {
		return voiceDuration;
	}

	public void setVoiceDuration(int voiceDuration) {
		this.voiceDuration = voiceDuration;
	}
}
