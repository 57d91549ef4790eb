/*
 * Plain bean for a consultation: the applicant, the patient's name, age and sex, the diagnosis,
 * the purpose, and group and company ids. Two obtain methods turn the coded type and scope into
 * display labels, and each tests only for the exact string "0".
 */
package com.rentarix.aihu.model;

/**
 * 会诊
 */
public class Consultation extends Role {
	private String applicant;
	private String basicDiagnosis;
	private String companyId;
	/**
	 * Spelled consulationAppointment; the getter and setter follow the same spelling, so they form
	 * the bean property name.
	 */
	private String consulationAppointment;
	private String consulationType;
	private String consultationId;
	/**
	 * An int here, while ConsultationExtendInfo holds consultationState as a String.
	 */
	private int consultationState;
	private String groupId;
	private String patientAge;
	private String patientName;
	private String purpose;
	private String sex;
	private String time;
	/**
	 * Has a setter only; the class reads it just through obtainConsultationScope.
	 */
	private String consulationScope;

	/** 会诊范围 0：院内 */
	public String obtainConsultationScope() {
		// Only the exact string "0" gives 院内会诊; null, "1" or any other text falls to 院际会诊.
		return "0".equals(consulationScope) ? "院内会诊" : "院际会诊";
	}

	/** 会诊类型 0：预约 1：急会诊 */
	public String obtainConsultationType() {
		// Only "0" gives 预约会诊; null, "1" or any other value gives 急会诊, so unknown codes show up as
		// urgent.
		return "0".equals(consulationType) ? "预约会诊" : "急会诊";
	}

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	public String getBasicDiagnosis() {
		return basicDiagnosis;
	}

	public void setBasicDiagnosis(String basicDiagnosis) {
		this.basicDiagnosis = basicDiagnosis;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getConsulationAppointment() {
		return consulationAppointment;
	}

	public void setConsulationAppointment(String consulationAppointment) {
		this.consulationAppointment = consulationAppointment;
	}

	public String getConsulationType() {
		return consulationType;
	}

	public void setConsulationType(String consulationType) {
		this.consulationType = consulationType;
	}

	public String getConsultationId() {
		return consultationId;
	}

	public void setConsultationId(String consultationId) {
		this.consultationId = consultationId;
	}

	public int getConsultationState() {
		return consultationState;
	}

	public void setConsultationState(int consultationState) {
		this.consultationState = consultationState;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getPatientAge() {
		return patientAge;
	}

	public void setPatientAge(String patientAge) {
		this.patientAge = patientAge;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setConsulationScope(String consulationScope) {
		this.consulationScope = consulationScope;
	}
}
