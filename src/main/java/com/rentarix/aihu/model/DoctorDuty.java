/*
 * Holds two lists, TreamentDoctor entries and TreamentService entries; the names are spelled as
 * they stand.
 */
package com.rentarix.aihu.model;

import java.util.List;

public class DoctorDuty extends Role {
	/**
	 * Both lists are stored by reference and are null until set.
	 */
	private List<TreamentDoctor> treamentDoctorList;
	private List<TreamentService> treamentServiceList;

	public List<TreamentDoctor> getTreamentDoctorList() {
		return treamentDoctorList;
	}

	public void setTreamentDoctorList(List<TreamentDoctor> treamentDoctorList) {
		this.treamentDoctorList = treamentDoctorList;
	}

	public List<TreamentService> getTreamentServiceList() {
		return treamentServiceList;
	}

	public void setTreamentServiceList(List<TreamentService> treamentServiceList) {
		this.treamentServiceList = treamentServiceList;
	}
}
