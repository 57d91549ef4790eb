/*
 * Record with description, id, image URL, menu code and time, each with a getter and setter, plus
 * inpNo, patientId and visitId, which have setters only.
 */
package com.rentarix.aihu.model;

public class MedicalHistroy extends Role {
	private String description;
	private String id;
	private String imageUrl;
	private String menuCode;
	/**
	 * time is kept as a String; no format is parsed or checked here.
	 */
	private String time;
	/**
	 * inpNo, patientId and visitId are independent of id and of each other; setting one leaves the
	 * rest untouched.
	 */
	private String inpNo;
	private String patientId;
	private String visitId;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getMenuCode() {
		return menuCode;
	}

	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setInpNo(String inpNo) {
		this.inpNo = inpNo;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}
}
