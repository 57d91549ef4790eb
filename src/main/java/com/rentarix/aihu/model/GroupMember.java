/*
 * A People entry tagged with the groupId string of the group it belongs to.
 */
package com.rentarix.aihu.model;

public class GroupMember extends People {
	private String groupId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
