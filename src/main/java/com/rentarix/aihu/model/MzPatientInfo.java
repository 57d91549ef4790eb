/*
 * Read-only visit row for one patient: eleven string fields, each tagged with an upper-case
 * DataName such as PATIENT_ID and each exposed by a getter, with no setters.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.util.annotate.DataName;

public class MzPatientInfo extends Role {
	@DataName(name = "ADM_NO") private String admNo;
	/**
	 * age is a String, so it is returned as given, with no numeric check.
	 */
	@DataName(name = "AGE") private String age;
	@DataName(name = "CHARGE_TYPE") private String chargeType;
	@DataName(name = "DIAGNOSIS") private String diagnosis;
	@DataName(name = "NAME") private String name;
	@DataName(name = "PATIENT_ID") private String patientId;
	@DataName(name = "SEX") private String sex;
	@DataName(name = "TYPE") private String type;
	/**
	 * visitDate and visitTimeDesc are kept apart as raw strings; nothing here combines or parses
	 * them.
	 */
	@DataName(name = "VISIT_DATE") private String visitDate;
	@DataName(name = "VISIT_NO") private String visitNo;
	@DataName(name = "VISIT_TIME_DESC") private String visitTimeDesc;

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
