/*
 * Read-only holder of six String fields, each with a getter and no setter or constructor, so
 * within this class every field stays null unless filled from outside.
 */
package com.rentarix.aihu.model.mtmrecord;

import com.rentarix.aihu.model.Role;

public class FollowTableDetail extends Role {
	private String createPersonName;
	private String feature;
	private String followTableDetail;
	private String followTableName;
	private String id;
	private String updateTime;

	public String getCreatePersonName() {
		return createPersonName;
	}

	public String getFeature() {
		return feature;
	}

	public String getFollowTableDetail() {
		return followTableDetail;
	}

	public String getFollowTableName() {
		return followTableName;
	}

	public String getId() {
		return id;
	}

	public String getUpdateTime() {
		return updateTime;
	}
}
