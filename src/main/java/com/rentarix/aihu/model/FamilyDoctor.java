/*
 * A People subtype that adds one hospital name string, which can only be read here.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.util.annotate.DataName;

public class FamilyDoctor extends People {
	@DataName(name = "doctorHospital") private String hosName;

	public String getHosName() {
		return hosName;
	}
}
