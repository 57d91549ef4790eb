/*
 * Consultation item whose title and description can be set and read, whose status can only be read
 * and whose id can only be written.
 */
package com.rentarix.aihu.model;

public class ServiceConsultationItem extends Role {
	private String itemDes;
	private String itemTitle;
	/**
	 * status keeps its default of 0 because no method of this class assigns it.
	 */
	private int status;
	private int id;

	public String getItemDes() {
		return itemDes;
	}

	public void setItemDes(String itemDes) {
		this.itemDes = itemDes;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public int getStatus() {
		return status;
	}

	public void setId(int id) {
		this.id = id;
	}
}
