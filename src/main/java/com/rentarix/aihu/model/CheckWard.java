/*
 * Holds one page of ward bed records: a list of Table rows, each describing the patient in one
 * bed, and a Pager with two counters. It is a plain holder filled and read through setters and
 * getters; nothing here checks that the list size agrees with the Pager values.
 */
package com.rentarix.aihu.model;

import java.io.Serializable;
import java.util.List;

public class CheckWard extends Role {
	/**
	 * The field shares its name with the nested Table class; in an expression such as Table.size()
	 * the name means this field, while in type positions it still means the class.
	 */
	private List<Table> Table;

	private Pager pager;

	public void setTable(List<Table> Table) {
		this.Table = Table;
	}

	public List<Table> getTable() {
		return this.Table;
	}

	public Pager getPager() {
		return pager;
	}

	public void setPager(Pager pager) {
		this.pager = pager;
	}

	/**
	 * Count and Total are independent ints defaulting to 0; nothing here derives one from the
	 * other.
	 */
	public static class Pager {
		private int Count;

		private int Total;

		public void setCount(int Count) {
			this.Count = Count;
		}

		public int getCount() {
			return this.Count;
		}

		public void setTotal(int Total) {
			this.Total = Total;
		}

		public int getTotal() {
			return this.Total;
		}

	}

	/**
	 * Implements Serializable on its own, so a row can be serialized apart from the page; every
	 * field is a String or primitive except the Boolean flag.
	 */
	public static class Table implements Serializable {
		private String BED_NO;

		private String BED_LABEL;

		private String PATIENT_ID;

		/**
		 * VISIT_ID and PREPAYMENTS are primitives, so an unset value reads as 0 rather than null,
		 * unlike the String fields.
		 */
		private int VISIT_ID;

		private String WARD_CODE;

		private String WARD_NAME;

		private String DEPT_CODE;

		private String DEPT_NAME;

		private String INP_NO;

		private String NAME;

		private String SEX;

		private String DATE_OF_BIRTH;

		private String NATION;

		private String ADMISSION_DATE_TIME;

		private String DIAGNOSIS;

		private String NURSING_CLASS_NAME;

		private String CHARGE_TYPE;

		/**
		 * AGE and IN_DAYS are kept as text, so any arithmetic on them needs parsing first.
		 */
		private String AGE;

		private String IN_DAYS;

		/**
		 * Boxed and starting as false; setIsFlag accepts null, after which getIsFlag returns null
		 * and unboxing it would throw NullPointerException.
		 */
		private Boolean isFlag = false;
		
		private double PREPAYMENTS;

		public double getPREPAYMENTS() {
			return PREPAYMENTS;
		}

		public void setPREPAYMENTS(double pREPAYMENTS) {
			PREPAYMENTS = pREPAYMENTS;
		}

		public Boolean getIsFlag() {
			return isFlag;
		}

		public void setIsFlag(Boolean isFlag) {
			this.isFlag = isFlag;
		}

		public String getIN_DAYS() {
			return IN_DAYS;
		}

		public void setIN_DAYS(String iN_DAYS) {
			IN_DAYS = iN_DAYS;
		}

		public void setBED_NO(String BED_NO) {
			this.BED_NO = BED_NO;
		}

		public String getBED_NO() {
			return this.BED_NO;
		}

		public void setBED_LABEL(String BED_LABEL) {
			this.BED_LABEL = BED_LABEL;
		}

		public String getBED_LABEL() {
			return this.BED_LABEL;
		}

		public void setPATIENT_ID(String PATIENT_ID) {
			this.PATIENT_ID = PATIENT_ID;
		}

		public String getPATIENT_ID() {
			return this.PATIENT_ID;
		}

		public void setVISIT_ID(int VISIT_ID) {
			this.VISIT_ID = VISIT_ID;
		}

		public int getVISIT_ID() {
			return this.VISIT_ID;
		}

		public void setWARD_CODE(String WARD_CODE) {
			this.WARD_CODE = WARD_CODE;
		}

		public String getWARD_CODE() {
			return this.WARD_CODE;
		}

		public void setWARD_NAME(String WARD_NAME) {
			this.WARD_NAME = WARD_NAME;
		}

		public String getWARD_NAME() {
			return this.WARD_NAME;
		}

		public void setDEPT_CODE(String DEPT_CODE) {
			this.DEPT_CODE = DEPT_CODE;
		}

		public String getDEPT_CODE() {
			return this.DEPT_CODE;
		}

		public void setDEPT_NAME(String DEPT_NAME) {
			this.DEPT_NAME = DEPT_NAME;
		}

		public String getDEPT_NAME() {
			return this.DEPT_NAME;
		}

		public void setINP_NO(String INP_NO) {
			this.INP_NO = INP_NO;
		}

		public String getINP_NO() {
			return this.INP_NO;
		}

		public void setNAME(String NAME) {
			this.NAME = NAME;
		}

		public String getNAME() {
			return this.NAME;
		}

		public void setSEX(String SEX) {
			this.SEX = SEX;
		}

		public String getSEX() {
			return this.SEX;
		}

		public void setDATE_OF_BIRTH(String DATE_OF_BIRTH) {
			this.DATE_OF_BIRTH = DATE_OF_BIRTH;
		}

		public String getDATE_OF_BIRTH() {
			return this.DATE_OF_BIRTH;
		}

		public void setNATION(String NATION) {
			this.NATION = NATION;
		}

		public String getNATION() {
			return this.NATION;
		}

		public void setADMISSION_DATE_TIME(String ADMISSION_DATE_TIME) {
			this.ADMISSION_DATE_TIME = ADMISSION_DATE_TIME;
		}

		public String getADMISSION_DATE_TIME() {
			return this.ADMISSION_DATE_TIME;
		}

		public void setDIAGNOSIS(String DIAGNOSIS) {
			this.DIAGNOSIS = DIAGNOSIS;
		}

		public String getDIAGNOSIS() {
			return this.DIAGNOSIS;
		}

		public void setNURSING_CLASS_NAME(String NURSING_CLASS_NAME) {
			this.NURSING_CLASS_NAME = NURSING_CLASS_NAME;
		}

		public String getNURSING_CLASS_NAME() {
			return this.NURSING_CLASS_NAME;
		}

		public void setCHARGE_TYPE(String CHARGE_TYPE) {
			this.CHARGE_TYPE = CHARGE_TYPE;
		}

		public String getCHARGE_TYPE() {
			return this.CHARGE_TYPE;
		}

		public void setAGE(String AGE) {
			this.AGE = AGE;
		}

		public String getAGE() {
			return this.AGE;
		}

	}
}
