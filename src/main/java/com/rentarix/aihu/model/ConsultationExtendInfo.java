/*
 * Holds extra data for a group chat and its patient. Two static checks sort an instance by
 * dataType. isMzConsultation reads addType out of the patientInfoParams JSON text. Misspelled
 * setter aliases let two property spellings fill the same fields.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.util.StringUtil;

/**
 * 会诊/查房群组的扩展信息；dataType 2 为查房
 */
public class ConsultationExtendInfo extends Role {
	private String applicantCompanyId;
	private String applicantVoip;
	private String authorityId;
	private String consultationAppointment;
	private String consultationId;
	/**
	 * A String here, while Consultation keeps consultationState as an int.
	 */
	private String consultationState;
	private String consultationType;
	private String dataType;
	private String groupId;
	private String patientAge;
	private String patientGender;
	private String patientId;
	/**
	 * Stored as raw JSON text and parsed only when isMzConsultation asks for addType.
	 */
	private String patientInfoParams;
	private String patientName;
	/**
	 * Unlike type and appointment, this spelling has no alias and no getter.
	 */
	private String consulationScope;

	/**
	 * Null-safe: a null info gives false. Only an exact "2" counts, so "02" or " 2" does not.
	 */
	public static boolean isUnionCheck(ConsultationExtendInfo info) {
		return info != null && "2".equals(info.getDataType());
	}

	/**
	 * Not just the negation of isUnionCheck: a null info gives false from both, while a null
	 * dataType counts as a consultation.
	 */
	public static boolean isConsultation(ConsultationExtendInfo info) {
		return info != null && !"2".equals(info.getDataType());
	}

	/** 患者信息的 addType 1：HIS 门诊 */
	public boolean isMzConsultation() {
		// The result is compared through "1".equals, so a null result or any text other than "1"
		// gives false.
		return "1".equals(StringUtil.obtainJsonValue(patientInfoParams, "addType"));
	}

	/**
	 * A misspelled alias of setConsultationType that writes the same field, so either property
	 * name fills consultationType.
	 */
	public void setConsulationType(String consulationType) {
		this.consultationType = consulationType;
	}

	/**
	 * Also an alias: it writes consultationAppointment, the same field as
	 * setConsultationAppointment.
	 */
	public void setConsulationAppointment(String consulationAppointment) {
		this.consultationAppointment = consulationAppointment;
	}

	public String getApplicantCompanyId() {
		return applicantCompanyId;
	}

	public void setApplicantCompanyId(String applicantCompanyId) {
		this.applicantCompanyId = applicantCompanyId;
	}

	public String getApplicantVoip() {
		return applicantVoip;
	}

	public void setApplicantVoip(String applicantVoip) {
		this.applicantVoip = applicantVoip;
	}

	public String getAuthorityId() {
		return authorityId;
	}

	public void setAuthorityId(String authorityId) {
		this.authorityId = authorityId;
	}

	public String getConsultationAppointment() {
		return consultationAppointment;
	}

	public void setConsultationAppointment(String consultationAppointment) {
		this.consultationAppointment = consultationAppointment;
	}

	public String getConsultationId() {
		return consultationId;
	}

	public void setConsultationId(String consultationId) {
		this.consultationId = consultationId;
	}

	public String getConsultationState() {
		return consultationState;
	}

	public void setConsultationState(String consultationState) {
		this.consultationState = consultationState;
	}

	public String getConsultationType() {
		return consultationType;
	}

	public void setConsultationType(String consultationType) {
		this.consultationType = consultationType;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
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

	public String getPatientGender() {
		return patientGender;
	}

	public void setPatientGender(String patientGender) {
		this.patientGender = patientGender;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getPatientInfoParams() {
		return patientInfoParams;
	}

	public void setPatientInfoParams(String patientInfoParams) {
		this.patientInfoParams = patientInfoParams;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public void setConsulationScope(String consulationScope) {
		this.consulationScope = consulationScope;
	}
}
