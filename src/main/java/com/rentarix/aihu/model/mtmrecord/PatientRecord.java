/*
 * Holds one row of a patient summary: the patient's voip id, name, sex and age, a manage count,
 * service name, update time, team job id and a count of critical entries. Sex and age are strings
 * here, while TreatMentDetail keeps them as ints. The two counts are ints that read 0 until set.
 */
package com.rentarix.aihu.model.mtmrecord;

import com.rentarix.aihu.model.Role;

public class PatientRecord extends Role{
	
	private String sickVoip;	
	private String sickName;
	private String sickSex;
	private String sickAge;
	/**
	 * Count held as an int; an unset value reads 0, the same as a real count of zero.
	 */
	private int manageCount;	
	private String serviceName;
	private String updateTime;
	/**
	 * Team job id is a String here, whereas PatientFollowRecord stores it as an int, so values
	 * passed between the two need converting.
	 */
	private String teamJobId;
	private int criticalNum;

	public String getSickVoip() {
		return sickVoip;
	}

	public void setSickVoip(String sickVoip) {
		this.sickVoip = sickVoip;
	}

	public String getSickName() {
		return sickName;
	}

	public void setSickName(String sickName) {
		this.sickName = sickName;
	}

	public String getSickSex() {
		return sickSex;
	}

	public void setSickSex(String sickSex) {
		this.sickSex = sickSex;
	}

	public String getSickAge() {
		return sickAge;
	}

	public void setSickAge(String sickAge) {
		this.sickAge = sickAge;
	}

	public int getManageCount() {
		return manageCount;
	}

	public void setManageCount(int manageCount) {
		this.manageCount = manageCount;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getTeamJobId() {
		return teamJobId;
	}

	public void setTeamJobId(String teamJobId) {
		this.teamJobId = teamJobId;
	}

	public int getCriticalNum() {
		return criticalNum;
	}

	public void setCriticalNum(int criticalNum) {
		this.criticalNum = criticalNum;
	}

}
