/*
 * Holds a doctor's name and voip strings with an int state, each with a getter and setter. state
 * defaults to 0 and is not range-checked.
 */
package com.rentarix.aihu.model;

public class TreamentDoctor extends Role {
	private String doctorName;
	private String doctorVoip;
	private int state;

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorVoip() {
		return doctorVoip;
	}

	public void setDoctorVoip(String doctorVoip) {
		this.doctorVoip = doctorVoip;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
