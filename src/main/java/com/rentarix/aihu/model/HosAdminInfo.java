/*
 * Mutable record with string company id, id, name and url, int sort and type, and a long version,
 * each exposed by a plain getter and setter.
 */
package com.rentarix.aihu.model;

public class HosAdminInfo extends Role {
	private String companyId;
	private String id;
	private String name;
	/**
	 * sort and type are ints that default to 0; this class attaches no meaning or range to either.
	 */
	private int sort;
	private int type;
	private String url;
	/**
	 * version is a long here, unlike the String version in People.
	 */
	private long version;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}
}
