/*
 * Mutable record with medicalId, patitentVoip, reason and title strings, plus an id that can only
 * be set.
 */
package com.rentarix.aihu.model;

public class RenewMsgDetail extends Role {
	private String medicalId;
	private String patitentVoip;
	private String reason;
	private String title;
	/**
	 * id is independent of medicalId; setting one leaves the other untouched.
	 */
	private String id;

	public String getMedicalId() {
		return medicalId;
	}

	public void setMedicalId(String medicalId) {
		this.medicalId = medicalId;
	}

	public String getPatitentVoip() {
		return patitentVoip;
	}

	public void setPatitentVoip(String patitentVoip) {
		this.patitentVoip = patitentVoip;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setId(String id) {
		this.id = id;
	}
}
