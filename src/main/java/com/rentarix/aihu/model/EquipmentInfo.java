package com.rentarix.aihu.model;

public class EquipmentInfo extends Role {
	private String equipId;
	private String equipName;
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
