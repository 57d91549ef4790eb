/*
 * Holds one remote consultation record: its booked start and end times, status, group and
 * applicant ids, patient details, consultation scope, type and appointment, an expert list and a
 * company name. Every field is a plain value reached through its getter and setter, and nothing
 * here validates or links them. The only derived value is isDoing, which reads the status string.
 * The expert list and the company name carry annotations that name UnionCheckConvert and
 * CompanyNameConvert as their converter classes.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.module.remote.union.check.util.CompanyNameConvert;
import com.rentarix.aihu.module.remote.union.check.util.UnionCheckConvert;
import com.rentarix.aihu.util.annotate.AIConvertList;
import com.rentarix.aihu.util.annotate.AIConvertSingleValue;

import java.util.List;

public class UnionCheckDetail extends Role{
	
	private String startTime;//预约时间
	private String endTime;//预约结束时间
	/**
	 * Status is kept as a string; isDoing treats exactly "0" as in progress, and any other value,
	 * including null, as not.
	 */
	private String consultationStatus;
	private String groupId;
	private String applicantVoip;//申请人网易云id
	private String applicantCompanyId;//申请人公司id
	private String basicDiagnosis;
	private String consulationScope;//会诊级别
	private String consulationType;
	private String consulationAppointment;
	private String patientSex;

	private String patientAge;
	private String openAuth;
	/**
	 * The annotation names UnionCheckConvert as the list converter for this field; the list stays
	 * null until setList or that conversion fills it.
	 */
	@AIConvertList(convertListCls = UnionCheckConvert.class)
	private List<ConsultationDoctorDetail> list;//专家信息

	public int getConsultationId() {
		return consultationId;
	}

	public void setConsultationId(int consultationId) {
		this.consultationId = consultationId;
	}

	/**
	 * Being a primitive int, the consultation id reads 0 until setConsultationId is called, so 0
	 * cannot be told apart from "never set".
	 */
	private int consultationId;
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getPatientInfoParams() {
		return patientInfoParams;
	}

	public void setPatientInfoParams(String patientInfoParams) {
		this.patientInfoParams = patientInfoParams;
	}

	/**
	 * Patient parameters are held as one raw string; this class does not parse or check them.
	 */
	private String patientInfoParams;
	private String patientName;

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getPatientAge() {
		return patientAge;
	}

	public void setPatientAge(String patientAge) {
		this.patientAge = patientAge;
	}

	public String getPatientSex() {
		return patientSex;
	}

	public void setPatientSex(String patientSex) {
		this.patientSex = patientSex;
	}

	public String getOpenAuth() {
		return openAuth;
	}

	public void setOpenAuth(String openAuth) {
		this.openAuth = openAuth;
	}

	public String getBasicDiagnosis() {
		return basicDiagnosis;
	}

	public void setBasicDiagnosis(String basicDiagnosis) {
		this.basicDiagnosis = basicDiagnosis;
	}

	public String getConsultationPurpose() {
		return consultationPurpose;
	}

	public void setConsultationPurpose(String consultationPurpose) {
		this.consultationPurpose = consultationPurpose;
	}

	private String consultationPurpose;

	public String getApplicantVoip() {
		return applicantVoip;
	}

	public void setApplicantVoip(String applicantVoip) {
		this.applicantVoip = applicantVoip;
	}

	public String getApplicantCompanyId() {
		return applicantCompanyId;
	}

	public void setApplicantCompanyId(String applicantCompanyId) {
		this.applicantCompanyId = applicantCompanyId;
	}	
	

	public String getConsultationStatus() {
		return consultationStatus;
	}

	public void setConsultationStatus(String consultationStatus) {
		this.consultationStatus = consultationStatus;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getConsulationScope() {
		return consulationScope;
	}

	public void setConsulationScope(String consulationScope) {
		this.consulationScope = consulationScope;
	}

	public String getConsulationType() {
		return consulationType;
	}

	public void setConsulationType(String consulationType) {
		this.consulationType = consulationType;
	}

	public String getConsulationAppointment() {
		return consulationAppointment;
	}

	public void setConsulationAppointment(String consulationAppointment) {
		this.consulationAppointment = consulationAppointment;
	}

	public List<ConsultationDoctorDetail> getList() {
		return list;
	}

	public void setList(List<ConsultationDoctorDetail> list) {
		this.list = list;
	}
	
	/**
	 * The annotation names CompanyNameConvert as the single-value converter for this field; the
	 * setter stores whatever it is given unchanged.
	 */
	@AIConvertSingleValue(convertCls=CompanyNameConvert.class)
	private String companyName;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * Calling equals on the literal rather than on the field means a null status returns false
	 * instead of throwing; for example "0" gives true and "1" gives false.
	 */
	public boolean isDoing() {
		return "0".equals(consultationStatus);
	}
}
