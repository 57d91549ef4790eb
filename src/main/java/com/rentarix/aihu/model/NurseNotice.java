package com.rentarix.aihu.model;

public class NurseNotice extends Role {
	private String createTime;
	private String messageFieldList;
	private String title;
	private String msgId;

	public String getCreateTime() {
		return createTime;
	}

	public String getMessageFieldList() {
		return messageFieldList;
	}

	public String getTitle() {
		return title;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
}
