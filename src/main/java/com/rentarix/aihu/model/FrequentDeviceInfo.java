/*
 * Holds three device strings (a status, an id and isUsedDevice), which can be set but not read
 * here; isUsedDevice is text, not a boolean.
 */
package com.rentarix.aihu.model;

public class FrequentDeviceInfo extends Role {
	private String deviceStatus;
	private String id;
	private String isUsedDevice;

	public void setDeviceStatus(String deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsUsedDevice(String isUsedDevice) {
		this.isUsedDevice = isUsedDevice;
	}
}
