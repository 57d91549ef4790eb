/*
 * Read-only service mark record under ATable service_mark_detail, with an int AId id and several
 * DataName names that differ from the field names.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.ATable;
import com.rentarix.aihu.util.annotate.DataName;

@ATable(name = "service_mark_detail")
public class ServiceMarkDetail extends Role {
	/**
	 * state carries DataName status, operVoip carries doctorVoip and recordId carries
	 * medicalRecordId, so searching the code by the external names will not find these fields.
	 */
	@DataName(name = "status") private String state;
	private String createTime;
	private String endTime;
	@AId private int id;
	@DataName(name = "doctorVoip") private String operVoip;
	@DataName(name = "medicalRecordId") private String recordId;
	private String serviceItemName;

	public String getCreateTime() {
		return createTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getId() {
		return id;
	}

	public String getOperVoip() {
		return operVoip;
	}

	public String getRecordId() {
		return recordId;
	}

	public String getServiceItemName() {
		return serviceItemName;
	}
}
