package com.rentarix.aihu.model;

public class DrugsDetail extends Role {
	private String goodsName;
	private String id;
	private String manufacturer;
	private String prescriptionType;
	private String price;
	private String specifications;
	private String usageandDosage;

	public String getGoodsName() {
		return goodsName;
	}

	public String getId() {
		return id;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getPrescriptionType() {
		return prescriptionType;
	}

	public String getPrice() {
		return price;
	}

	public String getSpecifications() {
		return specifications;
	}

	public String getUsageandDosage() {
		return usageandDosage;
	}
}
