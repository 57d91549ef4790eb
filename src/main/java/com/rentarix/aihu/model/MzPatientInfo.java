package com.rentarix.aihu.model;

public class MzPatientInfo extends Role {
	private String admNo;
	private String age;
	private String chargeType;
	private String diagnosis;
	private String name;
	private String patientId;
	private String sex;
	private String type;
	private String visitDate;
	private String visitNo;
	private String visitTimeDesc;

	public String getAdmNo() {
		return admNo;
	}

	public String getAge() {
		return age;
	}

	public String getChargeType() {
		return chargeType;
	}

	public String getDiagnosis() {
		return diagnosis;
	}

	public String getName() {
		return name;
	}

	public String getPatientId() {
		return patientId;
	}

	public String getSex() {
		return sex;
	}

	public String getType() {
		return type;
	}

	public String getVisitDate() {
		return visitDate;
	}

	public String getVisitNo() {
		return visitNo;
	}

	public String getVisitTimeDesc() {
		return visitTimeDesc;
	}
}
