/*
 * Plain bean for a city: a String cityId, a nameCity, and a provinceId that has only a setter.
 */
package com.rentarix.aihu.model;

public class City extends Role {
	/**
	 * Kept as a String here, while Doctor holds its cityId as an int.
	 */
	private String cityId;
	private String nameCity;
	private String provinceId;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getNameCity() {
		return nameCity;
	}

	public void setNameCity(String nameCity) {
		this.nameCity = nameCity;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
}
