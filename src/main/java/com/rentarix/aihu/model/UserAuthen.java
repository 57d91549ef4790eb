/*
 * Plain holder of twelve fields, each with a getter and setter and no checks. isOpened,
 * needSignPwd and nodeOrder are ints that default to 0, and the rest are Strings that default to
 * null.
 */
package com.rentarix.aihu.model;

public class UserAuthen extends Role {
	private String apiUrl;
	private String appIconUrl;
	private String appId;
	private String defIconUrl;
	private String forwardLocation;
	/**
	 * isOpened is an int, not a boolean, so any integer is stored; nothing here gives values other
	 * than 0 a meaning.
	 */
	private int isOpened;
	private String menuCode;
	private String menuType;
	private String name;
	/**
	 * needSignPwd is an int flag as well, with no range check, so a 2 or a -1 is kept as given.
	 */
	private int needSignPwd;
	/**
	 * nodeOrder is an int, so ordering entries by it compares numbers; entries never set all hold
	 * 0 and tie.
	 */
	private int nodeOrder;
	private String pid;

	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public String getAppIconUrl() {
		return appIconUrl;
	}

	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getDefIconUrl() {
		return defIconUrl;
	}

	public void setDefIconUrl(String defIconUrl) {
		this.defIconUrl = defIconUrl;
	}

	public String getForwardLocation() {
		return forwardLocation;
	}

	public void setForwardLocation(String forwardLocation) {
		this.forwardLocation = forwardLocation;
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

	public String getMenuType() {
		return menuType;
	}

	public void setMenuType(String menuType) {
		this.menuType = menuType;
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

	public int getNodeOrder() {
		return nodeOrder;
	}

	public void setNodeOrder(int nodeOrder) {
		this.nodeOrder = nodeOrder;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
