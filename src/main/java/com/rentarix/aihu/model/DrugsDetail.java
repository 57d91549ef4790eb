/*
 * Bean for the "drugs_detail" table with a String id marked AId. It has getters only, and five
 * fields carry DataName names that differ from their Java names.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.ATable;
import com.rentarix.aihu.util.annotate.DataName;

@ATable(name = "drugs_detail")
public class DrugsDetail extends Role {
	private String commonName;
	/**
	 * englishorPinyin, pinyinCode, pinyinFirst, imgSmall and commonName have no accessors in this
	 * class.
	 */
	private String englishorPinyin;
	private String pinyinCode;
	private String pinyinFirst;
	private String imgSmall;
	/**
	 * The DataName names map drugName to goodsName, company to manufacturer, spec to
	 * specifications and usage to usageandDosage.
	 */
	@DataName(name = "drugName") private String goodsName;
	@AId private String id;
	@DataName(name = "company") private String manufacturer;
	private String prescriptionType;
	private String price;
	@DataName(name = "spec") private String specifications;
	@DataName(name = "usage") private String usageandDosage;
	/** drugs_detail.click_time, which the drug search reads into its picks (SimpleDrugsDetail) */
	private String clickTime;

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
