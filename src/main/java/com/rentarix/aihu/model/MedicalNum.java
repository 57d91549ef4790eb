/*
 * Mutable pair of two strings, medicalName and medicalNum, with matching getters and setters; the
 * number is kept as text and is not parsed.
 */
package com.rentarix.aihu.model;

public class MedicalNum extends Role {
	private String medicalName;
	private String medicalNum;

	public String getMedicalName() {
		return medicalName;
	}

	public void setMedicalName(String medicalName) {
		this.medicalName = medicalName;
	}

	public String getMedicalNum() {
		return medicalNum;
	}

	public void setMedicalNum(String medicalNum) {
		this.medicalNum = medicalNum;
	}
}
