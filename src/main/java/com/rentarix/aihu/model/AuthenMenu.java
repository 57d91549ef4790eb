/*
 * Plain bean for a menu entry: icon, menuCode, name and url strings, a display order, and two int
 * flags, isOpened and needSignPwd.
 */
package com.rentarix.aihu.model;

public class AuthenMenu extends Role {
	private String icon;
	/**
	 * Stored as an int flag; this class gives the numbers no meaning and does not check their
	 * range.
	 */
	private int isOpened;
	private String menuCode;
	private String name;
	private int needSignPwd;
	/**
	 * Spelled oreder, and getOreder and setOreder follow that spelling, so renaming it changes the
	 * bean's property name.
	 */
	private int oreder;
	private String url;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getIsOpened() {
		return isOpened;
	}

	public void setIsOpened(int isOpened) {
		this.isOpened = isOpened;
	}

	public String getMenuCode() {
		return menuCode;
	}

	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNeedSignPwd() {
		return needSignPwd;
	}

	public void setNeedSignPwd(int needSignPwd) {
		this.needSignPwd = needSignPwd;
	}

	public int getOreder() {
		return oreder;
	}

	public void setOreder(int oreder) {
		this.oreder = oreder;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
