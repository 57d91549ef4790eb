package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.ATable;

@ATable(name = "drugs_detail")
public class DrugsDetail extends Role {
	private String commonName;
	private String englishorPinyin;
	private String pinyinCode;
	private String pinyinFirst;
	private String imgSmall;
	private String goodsName;
	@AId private String id;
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
