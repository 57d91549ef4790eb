/*
 * Selectable list entry pairing a hospital level code with its display name and a selection flag.
 */
package com.rentarix.aihu.model;

public class HospitalLevel extends Role {
	private String hospitalLevel;
	private String hospitalLevelName;
	/**
	 * The accessors keep the is prefix (getIsSelectFlag, setIsSelectFlag), the same as
	 * PatientType; the flag starts false.
	 */
	private boolean isSelectFlag;

	public String getHospitalLevel() {
		return hospitalLevel;
	}

	public void setHospitalLevel(String hospitalLevel) {
		this.hospitalLevel = hospitalLevel;
	}

	public String getHospitalLevelName() {
		return hospitalLevelName;
	}

	public void setHospitalLevelName(String hospitalLevelName) {
		this.hospitalLevelName = hospitalLevelName;
	}

	public boolean getIsSelectFlag() {
		return isSelectFlag;
	}

	public void setIsSelectFlag(boolean isSelectFlag) {
		this.isSelectFlag = isSelectFlag;
	}
}
