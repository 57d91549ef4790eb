/*
 * Chat group record holding id, name, owner, creation date, declaration text, member count and
 * three boolean flags, all settable and readable, plus an int tableId that can only be written.
 */
package com.rentarix.aihu.model;

public class Group extends Role {
	/**
	 * count is a plain int that defaults to 0; nothing here keeps it in step with any member list.
	 */
	private int count;
	private String createDate;
	private String declared;
	private String groupId;
	private String groupName;
	private String owner;
	/**
	 * All three boolean flags read false until they are set.
	 */
	private boolean contact;
	private boolean displayUserName;
	private boolean notifyTip;
	/**
	 * tableId is separate from the string groupId; the two are set independently and nothing here
	 * ties them together.
	 */
	private int tableId;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getDeclared() {
		return declared;
	}

	public void setDeclared(String declared) {
		this.declared = declared;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public boolean isContact() {
		return contact;
	}

	public void setContact(boolean contact) {
		this.contact = contact;
	}

	public boolean isDisplayUserName() {
		return displayUserName;
	}

	public void setDisplayUserName(boolean displayUserName) {
		this.displayUserName = displayUserName;
	}

	public boolean isNotifyTip() {
		return notifyTip;
	}

	public void setNotifyTip(boolean notifyTip) {
		this.notifyTip = notifyTip;
	}

	public void setTableId(int tableId) {
		this.tableId = tableId;
	}
}
