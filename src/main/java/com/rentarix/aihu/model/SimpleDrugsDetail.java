/*
 * Holds a drug summary in seven String fields under an @ATable name of simple_drugs_detail. Every
 * field except clickTime has a getter and setter, and clickTime has only a setter.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.ATable;

@ATable(name = "simple_drugs_detail")
public class SimpleDrugsDetail extends Role {
	private String goodsName;
	@AId private String id;
	private String imgSmall;
	private String manufacturer;
	private String prescriptionType;
	private String specifications;
	/**
	 * clickTime is stored as text; nothing here checks its format.
	 */
	private String clickTime;

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgSmall() {
		return imgSmall;
	}

	public void setImgSmall(String imgSmall) {
		this.imgSmall = imgSmall;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getPrescriptionType() {
		return prescriptionType;
	}

	public void setPrescriptionType(String prescriptionType) {
		this.prescriptionType = prescriptionType;
	}

	public String getSpecifications() {
		return specifications;
	}

	public void setSpecifications(String specifications) {
		this.specifications = specifications;
	}

	public void setClickTime(String clickTime) {
		this.clickTime = clickTime;
	}
}
