/*
 * Plain data holder with eight private fields, a getter and setter for each, and two constructors.
 * Nothing here checks or converts values, so Strings start null and version starts 0 until they
 * are set.
 */
package com.rentarix.aihu.model;

public class SickDocument extends Role {
	private String createTime;
	private String description;
	private String photoUrls;
	private String sickId;
	private String title;
	private String updateTime;
	/**
	 * version is the only non-String field, a long that defaults to 0.
	 */
	private long version;
	private String voip;

	public SickDocument() {
	}

	/**
	 * The parameter order puts voip before version, unlike the field order, so positional callers
	 * must pass voip seventh and version eighth.
	 */
	public SickDocument(String createTime, String description, String photoUrls, String sickId, String title,
			String updateTime, String voip, long version) {
		this.createTime = createTime;
		this.description = description;
		this.photoUrls = photoUrls;
		this.sickId = sickId;
		this.title = title;
		this.updateTime = updateTime;
		this.voip = voip;
		this.version = version;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPhotoUrls() {
		return photoUrls;
	}

	public void setPhotoUrls(String photoUrls) {
		this.photoUrls = photoUrls;
	}

	public String getSickId() {
		return sickId;
	}

	public void setSickId(String sickId) {
		this.sickId = sickId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public String getVoip() {
		return voip;
	}

	public void setVoip(String voip) {
		this.voip = voip;
	}
}
