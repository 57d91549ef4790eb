package com.rentarix.aihu.model;

/**
 * Employee record that extends People with company data: duty, email, QQ, phone, department id and
 * company id. Several int codes sit beside them: invite type, status, and admin, notice-admin and
 * senior-executive flags. It also holds a sign password. Every field is a plain getter and setter
 * pair with no checks.
 */
public class Employee extends People {
	private String compDuty;
	private String compEmail;
	private String compId;
	/**
	 * compInviteType and compStatus are bare int codes whose values this class neither names nor
	 * checks.
	 */
	private int compInviteType;
	private String compQQ;
	private int compStatus;
	private String compTel;
	private String departId;
	/**
	 * isAdmin, isNoticeAdmin and seniorExecutive are ints, not booleans, so callers must know
	 * which number means yes.
	 */
	private int isAdmin;
	private int isNoticeAdmin;
	private int seniorExecutive;
	/**
	 * Stored exactly as set and returned as is; this class does no transformation or comparison.
	 */
	private String signPassword;

	public String getCompDuty() {
		return compDuty;
	}

	public void setCompDuty(String compDuty) {
		this.compDuty = compDuty;
	}

	public String getCompEmail() {
		return compEmail;
	}

	public void setCompEmail(String compEmail) {
		this.compEmail = compEmail;
	}

	public String getCompId() {
		return compId;
	}

	public void setCompId(String compId) {
		this.compId = compId;
	}

	public int getCompInviteType() {
		return compInviteType;
	}

	public void setCompInviteType(int compInviteType) {
		this.compInviteType = compInviteType;
	}

	public String getCompQQ() {
		return compQQ;
	}

	public void setCompQQ(String compQQ) {
		this.compQQ = compQQ;
	}

	public int getCompStatus() {
		return compStatus;
	}

	public void setCompStatus(int compStatus) {
		this.compStatus = compStatus;
	}

	public String getCompTel() {
		return compTel;
	}

	public void setCompTel(String compTel) {
		this.compTel = compTel;
	}

	public String getDepartId() {
		return departId;
	}

	public void setDepartId(String departId) {
		this.departId = departId;
	}

	public int getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(int isAdmin) {
		this.isAdmin = isAdmin;
	}

	public int getIsNoticeAdmin() {
		return isNoticeAdmin;
	}

	public void setIsNoticeAdmin(int isNoticeAdmin) {
		this.isNoticeAdmin = isNoticeAdmin;
	}

	public int getSeniorExecutive() {
		return seniorExecutive;
	}

	public void setSeniorExecutive(int seniorExecutive) {
		this.seniorExecutive = seniorExecutive;
	}

	public String getSignPassword() {
		return signPassword;
	}

	public void setSignPassword(String signPassword) {
		this.signPassword = signPassword;
	}
}
