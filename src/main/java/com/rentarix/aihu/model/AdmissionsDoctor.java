package com.rentarix.aihu.model;

import com.rentarix.aihu.util.annotate.DataName;

/**
 * Bean extending Role with eight String fields and getters only; the class declares no setters.
 * DataName gives three fields a second name that differs from the field name: companyName is
 * doctorHospital, departName is doctorDepartment and dutyName is doctorDuty.
 */
public class AdmissionsDoctor extends Role {
	@DataName(name = "doctorHospital") private String companyName;
	private String departId;
	@DataName(name = "doctorDepartment") private String departName;
	private String doctorSkills;
	@DataName(name = "doctorDuty") private String dutyName;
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
