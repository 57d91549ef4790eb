/*
 * Selectable service item with id, name, description, doctor voip, a long version and a select
 * flag, all readable and writable.
 */
package com.rentarix.aihu.model;

public class ServiceItem extends Role {
	private String description;
	private String doctorVoip;
	private String serviceItemId;
	private String serviceItemName;
	private long version;
	private boolean select;

	/**
	 * Leaves every field at its default: strings null, version 0, select false.
	 */
	public ServiceItem() {
	}

	/**
	 * Sets only serviceItemId and leaves every other field at its default.
	 */
	public ServiceItem(String serviceItemId) {
		this.serviceItemId = serviceItemId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDoctorVoip() {
		return doctorVoip;
	}

	public void setDoctorVoip(String doctorVoip) {
		this.doctorVoip = doctorVoip;
	}

	public String getServiceItemId() {
		return serviceItemId;
	}

	public void setServiceItemId(String serviceItemId) {
		this.serviceItemId = serviceItemId;
	}

	public String getServiceItemName() {
		return serviceItemName;
	}

	public void setServiceItemName(String serviceItemName) {
		this.serviceItemName = serviceItemName;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
