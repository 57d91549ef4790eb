package com.rentarix.aihu.model;

public class Banner extends Role {
	private String fileUrl;
	private String imgCode;
	private String jumpUrl;
	private String title;

	public String getFileUrl() {
		return fileUrl;
	}

	public String getImgCode() {
		return imgCode;
	}

	public void setImgCode(String imgCode) {
		this.imgCode = imgCode;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
