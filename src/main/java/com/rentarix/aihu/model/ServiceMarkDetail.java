package com.rentarix.aihu.model;

public class ServiceMarkDetail extends Role {
	private String createTime;
	private String endTime;
	private int id;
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
