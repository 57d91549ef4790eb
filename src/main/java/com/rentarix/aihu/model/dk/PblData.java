/*
 * Eight String fields. Six have a getter and setter, while classificationManagementId and isShow
 * have only a setter.
 */
package com.rentarix.aihu.model.dk;

import com.rentarix.aihu.model.Role;

public class PblData extends Role {
	/**
	 * clickNumber is kept as a String, so counting up or sorting by it needs parsing to a number
	 * first.
	 */
	private String clickNumber;
	private String image;
	private String pid;
	private String time;
	private String title;
	private String url;
	private String classificationManagementId;
	/**
	 * isShow is a String rather than a boolean, so any text is stored as given.
	 */
	private String isShow;

	public String getClickNumber() {
		return clickNumber;
	}

	public void setClickNumber(String clickNumber) {
		this.clickNumber = clickNumber;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setClassificationManagementId(String classificationManagementId) {
		this.classificationManagementId = classificationManagementId;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}
}
