/*
 * Notice entry under ATable nurse_notice with an AId msgId, which can only be set here, and title,
 * createTime and messageFieldList, which can only be read.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.ATable;

@ATable(name = "nurse_notice")
public class NurseNotice extends Role {
	private String createTime;
	/**
	 * messageFieldList is one String, not a List.
	 */
	private String messageFieldList;
	private String title;
	@AId private String msgId;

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
