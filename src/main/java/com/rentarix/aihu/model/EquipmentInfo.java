/*
 * Read-only equipment record with three string fields and getters only, annotated ATable name
 * equipment_info, where two fields carry DataName names that differ from the field names.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.ATable;
import com.rentarix.aihu.util.annotate.DataName;

@ATable(name = "equipment_info")
public class EquipmentInfo extends Role {
	/**
	 * equipId carries AId with column device_id and DataName deviceId, so its field name matches
	 * neither annotation value.
	 */
	@AId(column = "device_id") @DataName(name = "deviceId") private String equipId;
	@DataName(name = "deviceName") private String equipName;
	private String equipTime;

	public String getEquipId() {
		return equipId;
	}

	public String getEquipName() {
		return equipName;
	}

	public String getEquipTime() {
		return equipTime;
	}
}
