/*
 * Extends Message with a group name, a delMember string and a kind tag; the kind is set separately
 * and stays null until setGMessageType is called.
 */
package com.rentarix.aihu.model;

/**
 * 群组通知消息
 */
public class GMessage extends Message {
	private String delMember;
	private GMessageType gMessageType;
	private String groupName;

	/**
	 * Only three kinds exist, so a switch over getGMessageType() must also handle null, the
	 * field's default.
	 */
	public enum GMessageType {
		INVITE, REMOVE_MEMBER, MODIFY_GROUP
	}

	public String getDelMember() {
		return delMember;
	}

	public void setDelMember(String delMember) {
		this.delMember = delMember;
	}

	public GMessageType getGMessageType() {
		return gMessageType;
	}

	public void setGMessageType(GMessageType gMessageType) {
		this.gMessageType = gMessageType;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
