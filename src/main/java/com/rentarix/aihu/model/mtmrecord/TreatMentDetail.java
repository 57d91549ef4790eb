/*
 * Holds one treatment plan: the patient's code, sex, age and name, plus disease analysis, order
 * advice, drug list, attention notes and other attention notes. Sex and age are ints, unlike the
 * string forms in PatientRecord, and read 0 until set. Every other field is a string that stays
 * null until its setter is called.
 */
package com.rentarix.aihu.model.mtmrecord;

import com.rentarix.aihu.model.Role;

public class TreatMentDetail extends Role{
	
	private String sickCode;	
	/**
	 * Sex is an int code, so an unset value of 0 cannot be told apart from a stored code 0.
	 */
	private int sickSex;
	private int sickAge;
	private String sickName;
	private String diseaseAnalysis;
	private String orderAdvice;
	/**
	 * The drug list is kept as one string rather than a collection; parsing it is left to the
	 * caller.
	 */
	private String drugList;
	private String attention;
	private String otherAttention;

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getOtherAttention() {
		return otherAttention;
	}

	public void setOtherAttention(String otherAttention) {
		this.otherAttention = otherAttention;
	}

	public int getSickSex() {
		return sickSex;
	}

	public void setSickSex(int sickSex) {
		this.sickSex = sickSex;
	}

	public int getSickAge() {
		return sickAge;
	}

	public void setSickAge(int sickAge) {
		this.sickAge = sickAge;
	}

	public String getSickName() {
		return sickName;
	}

	public void setSickName(String sickName) {
		this.sickName = sickName;
	}

	public String getSickCode() {
		return sickCode;
	}

	public void setSickCode(String sickCode) {
		this.sickCode = sickCode;
	}

	public String getDiseaseAnalysis() {
		return diseaseAnalysis;
	}

	public void setDiseaseAnalysis(String diseaseAnalysis) {
		this.diseaseAnalysis = diseaseAnalysis;
	}

	public String getOrderAdvice() {
		return orderAdvice;
	}

	public void setOrderAdvice(String orderAdvice) {
		this.orderAdvice = orderAdvice;
	}

	public String getDrugList() {
		return drugList;
	}

	public void setDrugList(String drugList) {
		this.drugList = drugList;
	}
}
