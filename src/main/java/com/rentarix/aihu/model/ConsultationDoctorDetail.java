/*
 * Plain bean for one doctor's entry in a consultation: advice, department and hospital names,
 * name, photoCode, professional title and voip, all Strings.
 */
package com.rentarix.aihu.model;

public class ConsultationDoctorDetail extends Role {
	/**
	 * Stored exactly as set; this class neither trims nor checks it.
	 */
	private String consultationAdvice;
	private String departmentName;
	private String hospitalName;
	private String name;
	private String photoCode;
	private String professionalTitle;
	private String voip;
	/**
	 * Has a setter only, so a consultationId placed here cannot be read back through this class.
	 */
	private String consultationId;

	public String getConsultationAdvice() {
		return consultationAdvice;
	}

	public void setConsultationAdvice(String consultationAdvice) {
		this.consultationAdvice = consultationAdvice;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotoCode() {
		return photoCode;
	}

	public void setPhotoCode(String photoCode) {
		this.photoCode = photoCode;
	}

	public String getProfessionalTitle() {
		return professionalTitle;
	}

	public void setProfessionalTitle(String professionalTitle) {
		this.professionalTitle = professionalTitle;
	}

	public String getVoip() {
		return voip;
	}

	public void setVoip(String voip) {
		this.voip = voip;
	}

	public void setConsultationId(String consultationId) {
		this.consultationId = consultationId;
	}
}
