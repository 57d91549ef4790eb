/*
 * Province with an id, a name and a growing list of City entries.
 */
package com.rentarix.aihu.model;

import java.util.ArrayList;
import java.util.List;

public class Province extends Role {
	private String provinceId;
	private String provinceName;

	/**
	 * The list is created up front, so getCitys never returns null and a province with no cities
	 * added gives an empty list.
	 */
	private List<City> citys = new ArrayList<City>();

	public List<City> getCitys() {
		return citys;
	}

	/** 解析时逐个加入城市 */
	public void setCitys(City city) {
		// Appends without checking for duplicates, so calling it twice with the same City lists
		// that city twice.
		citys.add(city);
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
}
