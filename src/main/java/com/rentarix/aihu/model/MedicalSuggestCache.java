/*
 * Caches a medication suggestion in the medicine_suggest_cache table, using the patient's voip as
 * the id column. Alongside it are the creating doctor, the patient's name, age and sex, the
 * illness analysis, the medicine list and notices. Every value is a string, and the accessors copy
 * fields with no conversion.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.AProperty;
import com.rentarix.aihu.db.database.annotate.ATable;

/**
 * 用药建议 缓存
 * 
 */
@ATable(name = "medicine_suggest_cache")
public class MedicalSuggestCache extends Role {
	@AId(column = "patient_voip")
	private String patientVoip;
	@AProperty(column = "create_voip")
	private String createVoip;
	@AProperty(column = "patient_name")
	private String patientName;
	/**
	 * Age and sex are kept as strings, so no numeric range or code set is enforced here.
	 */
	@AProperty(column = "patient_age")
	private String patientAge;
	@AProperty(column = "patient_sex")
	private String patientSex;
	@AProperty(column = "illness_analysis")
	private String illnessAnalysis;
	/**
	 * The medicine list is one string, not a collection.
	 */
	@AProperty(column = "medicine_list")
	private String medicineList;
	/**
	 * Carries no AProperty annotation, unlike selectNotice and the other fields.
	 */
	private String notice;
	@AProperty(column = "select_notice")
	private String selectNotice;

	public String getCreateVoip() {
		return createVoip;
	}

	public void setCreateVoip(String createVoip) {
		this.createVoip = createVoip;
	}

	public String getPatientVoip() {
		return patientVoip;
	}

	public void setPatientVoip(String patientVoip) {
		this.patientVoip = patientVoip;
	}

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

	public String getIllnessAnalysis() {
		return illnessAnalysis;
	}

	public void setIllnessAnalysis(String illnessAnalysis) {
		this.illnessAnalysis = illnessAnalysis;
	}

	public String getMedicineList() {
		return medicineList;
	}

	public void setMedicineList(String medicineList) {
		this.medicineList = medicineList;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getSelectNotice() {
		return selectNotice;
	}

	public void setSelectNotice(String selectNotice) {
		this.selectNotice = selectNotice;
	}

}
