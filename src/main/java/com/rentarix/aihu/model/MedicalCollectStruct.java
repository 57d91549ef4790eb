/*
 * Mutable record of a title, a type, a sick tag string and a list of tag strings.
 */
package com.rentarix.aihu.model;

import java.util.List;

public class MedicalCollectStruct extends Role {
	private String sickTag;
	/**
	 * tagArray is a List despite its name; it stays null until set, and setTagArray stores the
	 * caller's list reference, so later changes the caller makes show here.
	 */
	private List<String> tagArray;
	private String title;
	private String type;

	public String getSickTag() {
		return sickTag;
	}

	public void setSickTag(String sickTag) {
		this.sickTag = sickTag;
	}

	public List<String> getTagArray() {
		return tagArray;
	}

	public void setTagArray(List<String> tagArray) {
		this.tagArray = tagArray;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
