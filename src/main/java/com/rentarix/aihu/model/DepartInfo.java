/*
 * Bean for the "depart_info" table, keyed by a String id marked AId; areaId and id have getters
 * only.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.ATable;

@ATable(name = "depart_info")
public class DepartInfo extends Role {
	/**
	 * This class gives no way to set areaId.
	 */
	private String areaId;
	private String departId;
	private String departName;
	@AId private String id;

	public String getAreaId() {
		return areaId;
	}

	public String getDepartId() {
		return departId;
	}

	public void setDepartId(String departId) {
		this.departId = departId;
	}

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}

	public String getId() {
		return id;
	}
}
