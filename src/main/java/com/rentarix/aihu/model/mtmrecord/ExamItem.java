/*
 * Nine String fields with a getter and setter each and no validation.
 */
package com.rentarix.aihu.model.mtmrecord;

import com.rentarix.aihu.model.Role;

public class ExamItem extends Role {
	private String examProjectName;
	private String examProjectUnit;
	private String id;
	/**
	 * maxValue and minValue are Strings, so comparing projectValue against them needs parsing to
	 * numbers first. As plain strings, "10" orders before "9".
	 */
	private String maxValue;
	private String minValue;
	/**
	 * projectValue is stored as given, with no check that it lies between minValue and maxValue.
	 */
	private String projectValue;
	private String type;
	private String updateBy;
	/**
	 * updateTime is text; nothing here checks its format.
	 */
	private String updateTime;

	public String getExamProjectName() {
		return examProjectName;
	}

	public void setExamProjectName(String examProjectName) {
		this.examProjectName = examProjectName;
	}

	public String getExamProjectUnit() {
		return examProjectUnit;
	}

	public void setExamProjectUnit(String examProjectUnit) {
		this.examProjectUnit = examProjectUnit;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public String getProjectValue() {
		return projectValue;
	}

	public void setProjectValue(String projectValue) {
		this.projectValue = projectValue;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
