/*
 * Selectable list entry pairing a patient type code with its display name, laid out like
 * HospitalLevel.
 */
package com.rentarix.aihu.model;

public class PatientType extends Role {
	/**
	 * Starts false; the accessors keep the is prefix as getIsSelectFlag and setIsSelectFlag.
	 */
	private boolean isSelectFlag;
	private String patientType;
	private String patientTypeName;

	public boolean getIsSelectFlag() {
		return isSelectFlag;
	}

	public void setIsSelectFlag(boolean isSelectFlag) {
		this.isSelectFlag = isSelectFlag;
	}

	public String getPatientType() {
		return patientType;
	}

	public void setPatientType(String patientType) {
		this.patientType = patientType;
	}

	public String getPatientTypeName() {
		return patientTypeName;
	}

	public void setPatientTypeName(String patientTypeName) {
		this.patientTypeName = patientTypeName;
	}
}
