/*
 * Patient visit record under ATable medical_record_detail. Birth date, name, patientId, sex and
 * visit time can be read and written, while diagnosis, doctor, department, insurance, phone, idNo
 * and times can only be set here. The int id carries AId and has a getter but no setter, so this
 * class never assigns it.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.ATable;
import com.rentarix.aihu.util.annotate.DataName;

@ATable(name = "medical_record_detail")
public class MedicalRecordDetail extends Role {
	private String dataAuthId;
	private String isRemove;
	private String createTime;
	private String dateOfBirth;
	/**
	 * id is an int that defaults to 0; unlike the string patientId, it has no setter here.
	 */
	@AId private int id;
	/**
	 * The field is called name but carries DataName patientName, while a separate patientId field
	 * holds the patient's id.
	 */
	@DataName(name = "patientName") private String name;
	private String patientId;
	private String sex;
	private String visitDateTime;
	private String diagnosis;
	private String doctorId;
	private String doctorName;
	/**
	 * idNo, insuranceNo and phoneNumber are strings, so leading zeros and formatting pass through
	 * unchanged.
	 */
	private String idNo;
	private String insuranceNo;
	private String jytId;
	private String phoneNumber;
	/**
	 * times is a String here, not an int as in KeywordSearchHistory.
	 */
	private String times;
	private String visitDeptId;
	private String visitDeptName;

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getVisitDateTime() {
		return visitDateTime;
	}

	public void setVisitDateTime(String visitDateTime) {
		this.visitDateTime = visitDateTime;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public void setInsuranceNo(String insuranceNo) {
		this.insuranceNo = insuranceNo;
	}

	public void setJytId(String jytId) {
		this.jytId = jytId;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public void setVisitDeptId(String visitDeptId) {
		this.visitDeptId = visitDeptId;
	}

	public void setVisitDeptName(String visitDeptName) {
		this.visitDeptName = visitDeptName;
	}
}
