/*
 * Builds the outpatient menu entries for the app. Each Menu carries a code, a display name, a sort
 * order, selected and unselected drawable ids and a page URL. The two public static getMzMenus
 * overloads build lists either filtered by a code string or in full. Both delegate to the private
 * six-argument factory, which fills one entry. Entries compare through equals and toString by code
 * alone, so a Menu equals another Menu, or a plain String, holding the same code text.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

public class Menu extends Role {
    /**
     * Each CODE_ constant is the key matched against the codes string in getMzMenus and stored as
     * menuCode; the NAME_ constant beside it becomes the entry's navbarName.
     */
    public static final String CODE_MZ_JY     = "MZJY";//检验
    public static final String NAME_MZ_JY     = "检验";
    public static final String CODE_MZ_JC     = "MZJC";//检查
    public static final String NAME_MZ_JC     = "检查";
    public static final String CODE_MZ_GRXX   = "MZGRXX";//个人信息
    public static final String NAME_MZ_GRXX   = "个人信息";
    public static final String CODE_MZ_MZBL   = "MZBL";//门诊病历
    public static final String NAME_MZ_MZBL   = "门诊病历";
	private String menuCode;
	/**
	 * Sort position assigned by the factories: 1 for personal info through 4 for tests, the same
	 * sequence in which entries are added to the lists.
	 */
	private int order;
	private String newVersion;
	private int idUnselectedImg;
	private int idSelectedImg;
	private String id;
	private String navbarName;
	private String traUrl;//传统模式URL
	private String simUrl;//极简模式URL
	public String getMenuCode() {
		return menuCode;
	}
	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}

	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public String getNewVersion() {
		return newVersion;
	}
	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}
	public int getIdUnselectedImg() {
		return idUnselectedImg;
	}
	public void setIdUnselectedImg(int idUnselectedImg) {
		this.idUnselectedImg = idUnselectedImg;
	}
	public int getIdSelectedImg() {
		return idSelectedImg;
	}
	public void setIdSelectedImg(int idSelectedImg) {
		this.idSelectedImg = idSelectedImg;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNavbarName() {
		return navbarName;
	}
	public void setNavbarName(String navbarName) {
		this.navbarName = navbarName;
	}
	
	public String getTraUrl() {
		return traUrl;
	}
	public void setTraUrl(String traUrl) {
		this.traUrl = traUrl;
	}
	
	public String getSimUrl() {
		return simUrl;
	}
	public void setSimUrl(String simUrl) {
		this.simUrl = simUrl;
	}
	
	@Override
	public boolean equals(Object o) {
		// Compares this entry's code with the text of o; since toString returns menuCode, two
		// Menus with equal codes are equal, and so is a String holding the code. A null o or a
		// null menuCode throws inside the try and yields false.
		try {
			return this.menuCode.equals(o.toString());
		} catch (Exception e) {
			return false;
		}
	}
	
	@Override
	public String toString() {
		return menuCode;
	}
	
	/**
	 * 按给定的菜单代码获取门诊菜单。
	 * @return {@link List}
	 */
	public static List<Menu> getMzMenus(String codes){
		// Page URLs are the shared H5 prefix plus mobileRounds/ plus a page path under
		// Html/outpatient/.
		String baseUrl = ConstantUtil.YDCF_NATIVEURL_H5_PREFIX + "mobileRounds/";
		// A null codes is treated as empty, so the result is an empty list instead of an
		// exception.
		if(codes == null){
			codes = "";
		}
		List<Menu> retList = new ArrayList<>();
		Menu tempMenu = null;
		// Matching is by substring, so separators do not matter. For codes "MZJY,MZGRXX" the list
		// is personal info then tests: entries follow the fixed check order below, not the order
		// inside codes.
		if(codes.contains(Menu.CODE_MZ_GRXX)){
			tempMenu = getMzMenus(Menu.NAME_MZ_GRXX,Menu.CODE_MZ_GRXX,baseUrl + "Html/outpatient/information.html",1, R.drawable.icon_jbxxed, R.drawable.icon_jbxx);
			retList.add(tempMenu);
		}
		if(codes.contains(Menu.CODE_MZ_MZBL)){
			tempMenu = getMzMenus(Menu.NAME_MZ_MZBL,Menu.CODE_MZ_MZBL,baseUrl + "Html/outpatient/patientRecord.html",2, R.drawable.icon_jbxxed, R.drawable.icon_jbxx);
			retList.add(tempMenu);
		}
		if(codes.contains(Menu.CODE_MZ_JC)){
			tempMenu = getMzMenus(Menu.NAME_MZ_JC,Menu.CODE_MZ_JC,baseUrl + "Html/outpatient/exam.html",3, R.drawable.icon_jbxxed, R.drawable.icon_jbxx);
			retList.add(tempMenu);
		}
		if(codes.contains(Menu.CODE_MZ_JY)){
			tempMenu = getMzMenus(Menu.NAME_MZ_JY,Menu.CODE_MZ_JY,baseUrl + "Html/outpatient/test.html",4, R.drawable.icon_jbxxed, R.drawable.icon_jbxx);
			retList.add(tempMenu);
		}
		return retList;
	}
	
	/**
	 * 获取全部门诊菜单。
	 * @return {@link List}
	 */
	public static List<Menu> getMzMenus(){
		// Returns the same four entries the filtered overload gives when every code is present,
		// without inspecting any codes.
		String baseUrl = ConstantUtil.YDCF_NATIVEURL_H5_PREFIX + "mobileRounds/";
		List<Menu> retList = new ArrayList<>();
		Menu tempMenu = null;
		tempMenu = getMzMenus(Menu.NAME_MZ_GRXX,Menu.CODE_MZ_GRXX,baseUrl + "Html/outpatient/information.html",1, R.drawable.icon_jbxxed, R.drawable.icon_jbxx);
		retList.add(tempMenu);
		tempMenu = getMzMenus(Menu.NAME_MZ_MZBL,Menu.CODE_MZ_MZBL,baseUrl + "Html/outpatient/patientRecord.html",2, R.drawable.icon_jbxxed, R.drawable.icon_jbxx);
		retList.add(tempMenu);
		tempMenu = getMzMenus(Menu.NAME_MZ_JC,Menu.CODE_MZ_JC,baseUrl + "Html/outpatient/exam.html",3, R.drawable.icon_jbxxed, R.drawable.icon_jbxx);
		retList.add(tempMenu);
		tempMenu = getMzMenus(Menu.NAME_MZ_JY,Menu.CODE_MZ_JY,baseUrl + "Html/outpatient/test.html",4, R.drawable.icon_jbxxed, R.drawable.icon_jbxx);
		retList.add(tempMenu);
		return retList;
	}
	
	/**
	 * Sets only navbarName, menuCode, simUrl, order and the two image ids; traUrl, id and
	 * newVersion keep their defaults. Callers pass icon_jbxxed as the selected image and icon_jbxx
	 * as the unselected one.
	 */
	private static Menu getMzMenus(String navbarName,String menuCode,String sim,int order,int selectedImg,int unSelectedImg){
		Menu retObj = new Menu();
		retObj.setNavbarName(navbarName);
		retObj.setMenuCode(menuCode);
		retObj.setSimUrl(sim);
		retObj.setOrder(order);
		retObj.setIdSelectedImg(selectedImg);
		retObj.setIdUnselectedImg(unSelectedImg);
		return retObj;
	}
}
