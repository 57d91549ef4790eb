/*
 * Carries one patient follow-up entry: its own id, the treatment advice and follow-up table it
 * belongs to, that table's name and detail text, a critical flag, a feature string, update time,
 * file marker and team job id. Apart from the annotated critical flag, fields are plain values
 * with getters and setters. The int ids read 0 until set, so 0 also means "not assigned".
 */
package com.rentarix.aihu.model.mtmrecord;

import com.rentarix.aihu.model.Role;
import com.rentarix.aihu.util.annotate.DataName;

public class PatientFollowRecord extends Role{
	private int id;
	private int treatmentAdviceId;
	private int followTableId;
	private String followTableName;
	private String followTableDetail;	
	/**
	 * The annotation gives this boolean the name criticalStatus with isInt2Boolean set. Its
	 * accessors are isCritical and setCritical, so bean-style tools see the property as critical,
	 * not isCritical.
	 */
	@DataName(isInt2Boolean = true,name="criticalStatus")
	private boolean isCritical;
	private String feature;	
	private String updateTime;	
	/**
	 * The file marker is a string, not a boolean, so callers compare its text rather than test it
	 * as a flag.
	 */
	private String isFile;
	private int teamJobId;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public int getTreatmentAdviceId() {
		return treatmentAdviceId;
	}
	public void setTreatmentAdviceId(int treatmentAdviceId) {
		this.treatmentAdviceId = treatmentAdviceId;
	}
	
	public boolean isCritical() {
		return isCritical;
	}
	public void setCritical(boolean isCritical) {
		this.isCritical = isCritical;
	}
	public String getFollowTableName() {
		return followTableName;
	}
	public void setFollowTableName(String followTableName) {
		this.followTableName = followTableName;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getIsFile() {
		return isFile;
	}
	public void setIsFile(String isFile) {
		this.isFile = isFile;
	}
	public String getFollowTableDetail() {
		return followTableDetail;
	}
	public void setFollowTableDetail(String followTableDetail) {
		this.followTableDetail = followTableDetail;
	}
	public String getFeature() {
		return feature;
	}
	public void setFeature(String feature) {
		this.feature = feature;
	}
	public int getFollowTableId() {
		return followTableId;
	}
	public void setFollowTableId(int followTableId) {
		this.followTableId = followTableId;
	}
	public int getTeamJobId() {
		return teamJobId;
	}
	public void setTeamJobId(int teamJobId) {
		this.teamJobId = teamJobId;
	}
	
}
