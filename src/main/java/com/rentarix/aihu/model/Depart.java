/*
 * Bean for a department node: id and name, a child count, its employees, selection state and a
 * hidden flag; compId and pId have setters only.
 */
package com.rentarix.aihu.model;

import java.util.List;

public class Depart extends Role {
	private int childCount;
	private String departId;
	private String departName;
	/**
	 * The list is stored by reference and getEmployees returns that same list, so changes made
	 * through either side show in both; it is null until set.
	 */
	private List<Employee> employees;
	private int isHidden;
	/**
	 * A String, not a number, so counting selections means parsing it elsewhere.
	 */
	private String selectNum;
	private String visibleDepartId;
	/**
	 * The boolean uses isSelect as its getter, not getSelect.
	 */
	private boolean select;
	private String compId;
	/**
	 * Its setter is named setpId with a lower-case p, and the class has no getter for it.
	 */
	private String pId;

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public String getDepartId() {
		return departId;
	}

	public void setDepartId(String departId) {
		this.departId = departId;
	}

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}

	public List<Employee> getEmployees() {
		return employees;
	}

	public void setEmployees(List<Employee> employees) {
		this.employees = employees;
	}

	public int getIsHidden() {
		return isHidden;
	}

	public void setIsHidden(int isHidden) {
		this.isHidden = isHidden;
	}

	public String getSelectNum() {
		return selectNum;
	}

	public void setSelectNum(String selectNum) {
		this.selectNum = selectNum;
	}

	public String getVisibleDepartId() {
		return visibleDepartId;
	}

	public void setVisibleDepartId(String visibleDepartId) {
		this.visibleDepartId = visibleDepartId;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public void setCompId(String compId) {
		this.compId = compId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}
}
