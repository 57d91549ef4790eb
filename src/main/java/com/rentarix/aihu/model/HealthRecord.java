/*
 * Read-only record of a title, description, creation time and photos, all strings; photos is one
 * string, not a list.
 */
package com.rentarix.aihu.model;

public class HealthRecord extends Role {
	private String createTime;
	private String description;
	private String photos;
	private String title;

	public String getCreateTime() {
		return createTime;
	}

	public String getDescription() {
		return description;
	}

	public String getPhotos() {
		return photos;
	}

	public String getTitle() {
		return title;
	}
}
