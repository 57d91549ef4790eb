package com.rentarix.aihu.model;

public class FamilyDoctor extends People {
	private String hosName;

	public String getHosName() {
		return hosName;
	}
}
