/*
 * Describes a purchasable service: price, period code, status, card data and the doctor's voip id.
 * The static helpers turn a period code (O, W, M, Q or Y) into display text, either a duration
 * label or a per-unit price suffix. getDoctorName resolves the doctor's name by querying
 * UserSQLManager with the stored voip.
 */
package com.rentarix.aihu.model;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.UserSQLManager;

public class Service extends Role {
	/**无效或者未购买*/
	public static final int UNPAY	= 0; 
	/**服务进行中*/
	public static final int SERVICEING	= 1; 
	/**服务已到期*/
	public static final int SERVICE_OVERDUE	= 2;
	
	
	/**
	 * Period codes read by getShowLongTime and getShowPrice; any other value passes through those
	 * helpers unchanged.
	 */
	public static final String O	 = "O";
	public static final String W	 = "W";
	public static final String M	 = "M";
	public static final String Q	 = "Q";
	public static final String Y	 = "Y";
	
	private String version;
	private String status;
	private String serviceName;
	private String serviceItemIds;
	private String serviceId;
	private String price;
	private String longTime;
	private String doctorVoip;
	private String description;
	private String cardId;
	/**
	 * Defaults to -1 until setCardType is called.
	 */
	private int cardType = -1;

	public int getCardType() {
		return cardType;
	}
	
	public void setCardType(int cardType) {
		this.cardType = cardType;
	}
	
	public String getCardId() {
		return cardId;
	}
	
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	/**
	 * Maps a period code to a duration label, for example "M" gives 一个月. Null or empty yields "",
	 * and an unrecognized value such as "3" is returned as it is.
	 */
	public static String getShowLongTime(String longTime){
		if(TextUtils.isEmpty(longTime))
			return "";
		else if(longTime.equals(Y))
			return "一年";
		else if(longTime.equals(Q))
			return "一个季度";
		else if(longTime.equals(M))
			return "一个月";
		else if(longTime.equals(W))
			return "一个周";
		else if(longTime.equals(O))
			return "一次";
		return longTime;
	}
	
	/**
	 * Compares against the same period codes and returns a per-unit suffix, for example "Q" gives
	 * /季. Null or empty yields "", and any other input, such as "100", comes back unchanged.
	 */
	public static String getShowPrice(String price){
		if(TextUtils.isEmpty(price))
			return "";
		else if(price.equals(Y))
			return "/年";
		else if(price.equals(Q))
			return "/季";
		else if(price.equals(M))
			return "/月";
		else if(price.equals(W))
			return "/周";
		else if(price.equals(O))
			return "/次";
		return price;
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDoctorVoip() {
		return doctorVoip;
	}
	public void setDoctorVoip(String doctorVoip) {
		this.doctorVoip = doctorVoip;
	}
	
	public String getLongTime() {
		return longTime;
	}
	
	public void setLongTime(String longTime) {
		this.longTime = longTime;
	}
	
	public String getPrice() {
		return price;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}
	
	public String getServiceId() {
		return serviceId;
	}
	
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	
	public String getServiceItemIds() {
		return serviceItemIds;
	}
	
	public void setServiceItemIds(String serviceItemIds) {
		this.serviceItemIds = serviceItemIds;
	}
	
	public String getServiceName() {
		return serviceName;
	}
	
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	/**
	 * Returns "" in three cases: no doctorVoip, no user found for it by UserSQLManager, or a user
	 * whose name is empty. The query runs on every call, since nothing is cached here.
	 */
	public String getDoctorName(){
		if(TextUtils.isEmpty(doctorVoip)){
			return "";
		}
		People p = UserSQLManager.getInstance().queryUser(doctorVoip);
		if(p == null)
			return "";
		String retStr = p.getUserName();
		return TextUtils.isEmpty(retStr) ? "" : retStr;
	}
}
