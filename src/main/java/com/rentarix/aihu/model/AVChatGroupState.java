/*
 * Bean extending Role that holds five String fields, each with a getter and a setter and no
 * checks. online and type are kept as text, so any flag or numeric meaning is left to callers.
 */
package com.rentarix.aihu.model;

public class AVChatGroupState extends Role {
	private String channelName;
	private String creatorVoip;
	private String groupId;
	private String online;
	private String type;

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getCreatorVoip() {
		return creatorVoip;
	}

	public void setCreatorVoip(String creatorVoip) {
		this.creatorVoip = creatorVoip;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
