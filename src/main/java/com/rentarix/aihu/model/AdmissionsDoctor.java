package com.rentarix.aihu.model;

public class AdmissionsDoctor extends Role {
	private String companyName;
	private String departId;
	private String departName;
	private String doctorSkills;
	private String dutyName;
	private String photoCode;
	private String userName;
	private String voip;

	public String getCompanyName() {
		return companyName;
	}

	public String getDepartId() {
		return departId;
	}

	public String getDepartName() {
		return departName;
	}

	public String getDoctorSkills() {
		return doctorSkills;
	}

	public String getDutyName() {
		return dutyName;
	}

	public String getPhotoCode() {
		return photoCode;
	}

	public String getUserName() {
		return userName;
	}

	public String getVoip() {
		return voip;
	}
}
