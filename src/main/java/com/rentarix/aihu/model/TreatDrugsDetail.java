package com.rentarix.aihu.model;

public class TreatDrugsDetail extends Role {
	private String description;
	private String name;
	// A new entry holds 1, the least its row's stepper shows, so a drug left unstepped is sent with 1.
	private int num = 1;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
