/*
 * Four String fields, each with a getter and setter and no checks, so any value, null included, is
 * stored as given.
 */
package com.rentarix.aihu.model;

public class SickInhisInfo extends Role {
	private String admission_date;
	/**
	 * hos_day is a String, not a number, so any arithmetic on it needs parsing first.
	 */
	private String hos_day;
	private String inp_no;
	private String url;

	public String getAdmission_date() {
		return admission_date;
	}

	public void setAdmission_date(String admission_date) {
		this.admission_date = admission_date;
	}

	public String getHos_day() {
		return hos_day;
	}

	public void setHos_day(String hos_day) {
		this.hos_day = hos_day;
	}

	public String getInp_no() {
		return inp_no;
	}

	public void setInp_no(String inp_no) {
		this.inp_no = inp_no;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
