/*
 * Read-only holder of six String fields and an int id, each with a getter and none with a setter.
 * Unless they are filled from outside, id reads 0 and the rest read null.
 */
package com.rentarix.aihu.model.mtmrecord;

import com.rentarix.aihu.model.Role;

public class DiseaseDetail extends Role {
	private String branchName;
	private String createPersonName;
	private String createTime;
	private String diseaseName;
	private String feature;
	private String followTableNum;
	private int id;

	public String getBranchName() {
		return branchName;
	}

	public String getCreatePersonName() {
		return createPersonName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getDiseaseName() {
		return diseaseName;
	}

	public String getFeature() {
		return feature;
	}

	public String getFollowTableNum() {
		return followTableNum;
	}

	public int getId() {
		return id;
	}
}
