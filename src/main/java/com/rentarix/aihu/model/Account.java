/*
 * Bean extending Role with seven String fields, each with a plain getter and setter and no checks.
 * createTime and updateTime are strings with no enforced format, and every value, pwd included, is
 * returned exactly as it was set. Any validation or conversion happens wherever these values are
 * produced or read.
 */
package com.rentarix.aihu.model;

public class Account extends Role {
	private String createTime;
	private String identity;
	private String imagePhoto;
	private String name;
	private String phone;
	private String pwd;
	private String updateTime;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getImagePhoto() {
		return imagePhoto;
	}

	public void setImagePhoto(String imagePhoto) {
		this.imagePhoto = imagePhoto;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
