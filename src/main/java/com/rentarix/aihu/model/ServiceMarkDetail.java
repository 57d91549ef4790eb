package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.ATable;

@ATable(name = "service_mark_detail")
public class ServiceMarkDetail extends Role {
	private String state;
	private String createTime;
	private String endTime;
	@AId private int id;
	private String operVoip;
	private String recordId;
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
