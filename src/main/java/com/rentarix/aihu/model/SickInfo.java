/*
 * Groups name, sex and id_no strings with a list of SickInhisInfo entries, with no logic of its
 * own.
 */
package com.rentarix.aihu.model;

import java.util.List;

public class SickInfo extends Role {
	private String id_no;
	/**
	 * The setter stores the caller's list object and the getter returns it, so both share one
	 * list; an unset list stays null.
	 */
	private List<SickInhisInfo> items;
	private String name;
	private String sex;

	public String getId_no() {
		return id_no;
	}

	public void setId_no(String id_no) {
		this.id_no = id_no;
	}

	public List<SickInhisInfo> getItems() {
		return items;
	}

	public void setItems(List<SickInhisInfo> items) {
		this.items = items;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
