/*
 * Read-only suggestion record under ATable medical_suggest_detail, with a String id carrying AId.
 * Every field is a String with a getter and no setter, so nothing in this class assigns them.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.ATable;

@ATable(name = "medical_suggest_detail")
public class MedicalSuggestDetail extends Role {
	private String createTime;
	private String createVoip;
	@AId private String id;
	private String illnessAnalysis;
	/**
	 * medicineList is a single String rather than a collection.
	 */
	private String medicineList;
	private String notice;
	private String noticeKeyword;
	/**
	 * patientAge and totalPrice are Strings, so no numeric range or rounding is applied here;
	 * callers must parse them if they need numbers.
	 */
	private String patientAge;
	private String patientName;
	private String patientSex;
	private String patientVoip;
	private String state;
	private String totalPrice;

	public String getCreateTime() {
		return createTime;
	}

	public String getCreateVoip() {
		return createVoip;
	}

	public String getId() {
		return id;
	}

	public String getIllnessAnalysis() {
		return illnessAnalysis;
	}

	public String getMedicineList() {
		return medicineList;
	}

	public String getNotice() {
		return notice;
	}

	public String getNoticeKeyword() {
		return noticeKeyword;
	}

	public String getPatientAge() {
		return patientAge;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getPatientSex() {
		return patientSex;
	}

	public String getPatientVoip() {
		return patientVoip;
	}

	public String getState() {
		return state;
	}

	public String getTotalPrice() {
		return totalPrice;
	}
}
