/*
 * Plain bean holding photo, userName and version strings plus an orderFiled sort key.
 */
package com.rentarix.aihu.model;

public class ComInfo extends Role {
	/**
	 * Spelled orderFiled. It has no getter, so reading it back needs direct field access.
	 */
	private String orderFiled;
	private String photo;
	private String userName;
	private String version;

	/** 排序字段（按字段名反射取值） */
	public void setOrderFiled(String orderFiled) {
		this.orderFiled = orderFiled;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
