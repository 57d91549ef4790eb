package com.rentarix.aihu.model;

public class KVGroup extends Role {
	private String groupId;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
