/*
 * Pairs a service id and item text with an int state, each with a plain getter and setter. state
 * starts at 0 and any int is accepted.
 */
package com.rentarix.aihu.model;

public class TreamentService extends Role {
	private String serviceId;
	private String serviceItem;
	private int state;

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceItem() {
		return serviceItem;
	}

	public void setServiceItem(String serviceItem) {
		this.serviceItem = serviceItem;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
