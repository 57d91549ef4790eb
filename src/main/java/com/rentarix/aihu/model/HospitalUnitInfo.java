/*
 * Id and name pair annotated ATable hospital_unit_info, with id carrying AId.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.ATable;

@ATable(name = "hospital_unit_info")
public class HospitalUnitInfo extends Role {
	/**
	 * AId is used here without a column, unlike EquipmentInfo, which names device_id.
	 */
	@AId private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
