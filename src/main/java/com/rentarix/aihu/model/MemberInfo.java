/*
 * Holds one membership or service purchase between a doctor and a patient and answers whether it
 * is currently active. isExpire reads the longTime code: "O" depends on status, while "W", "M",
 * "Q" and "Y" use isTime to check the current time against a window of 7, 30, 91 or 365 days from
 * the buy time. The static isMySick and isMyDoctor match a given id against the patient or doctor
 * voip and also require isExpire to be true.
 */
package com.rentarix.aihu.model;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.util.DateUtil;

public class MemberInfo extends ComInfo {
	private String vipId;
	private String serviceId;
	private String serviceName;
	private int status;
	private float price;
	private float amt;
	private String description;
	private String longTime;
	private int otherIdentity;// 角色身份  0用户/病人 2医生
	private String doctorVoip;
	private String sickVoip;
	private String result;
	private String buyTime; // 购买时间
	
	/**
	 * Checks only that a patient is set and the current user is the doctor. Unlike the static
	 * overload, it does not consult isExpire.
	 */
	public boolean isMySick() {
		String id = AccountSQLManager.getInstance().getUserIdentity();
		return !TextUtils.isEmpty(getSickVoip()) && id.equals(getDoctorVoip());
	}
	
	public static boolean isMySick(String id,MemberInfo info) {
		return !TextUtils.isEmpty(info.getSickVoip()) && id.equals(info.getSickVoip()) && isExpire(info);
	}
	
	public static boolean isMyDoctor(String id,MemberInfo info) {
		return !TextUtils.isEmpty(info.getDoctorVoip()) && id.equals(info.getDoctorVoip()) && isExpire(info);
	}
	
	/**
	 * Returns true for a live membership. It returns false for null info, for a null or
	 * unrecognised code, and for an "O" record whose status is not 1. For example, a record with
	 * code "M" is true only while the current time is after its buy time and before
	 * DateUtil.getSpecifiedDay(buyTimestamp, 30).
	 */
	public static boolean isExpire(MemberInfo info) {
		boolean flag = false;
		if (info == null) {
			return flag;
		}
		
		if ("O".equals(info.getLongTime())) {
			if (1 == info.getStatus()) {
				flag = true;
			}
		}else if ("W".equals(info.getLongTime())) {
			flag = isTime(info, 7);
		}else if ("M".equals(info.getLongTime())) {
			flag = isTime(info, 30);
		}else if ("Q".equals(info.getLongTime())) {
			flag = isTime(info, 91);
		}else if ("Y".equals(info.getLongTime())) {
			flag = isTime(info, 365);
		}
		return flag;
	}
	
	private static boolean isTime(MemberInfo info,int day) {
		long time = System.currentTimeMillis();
		// Both bounds are strict, and DateUtil.getTimeToTimestamp parses the buy time separately
		// for each bound.
		if (time > DateUtil.getTimeToTimestamp(info.getBuyTime()) && time < DateUtil.getSpecifiedDay(DateUtil.getTimeToTimestamp(info.getBuyTime()), day)) {
			return true;
		}
		return false;
	}
	
	public String getBuyTime() {
		return buyTime;
	}
	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
		// Also passes the buy time to the inherited setOrderFiled, so the order field tracks it.
		setOrderFiled(buyTime);
	}
	public String getVipId() {
		return vipId;
	}
	public void setVipId(String vipId) {
		this.vipId = vipId;
	}
	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getAmt() {
		return amt;
	}

	public void setAmt(float amt) {
		this.amt = amt;
	}
	
	public String getLongTime() {
		return longTime;
	}

	public void setLongTime(String longTime) {
		this.longTime = longTime;
	}

	public int getOtherIdentity() {
		return otherIdentity;
	}
	public void setOtherIdentity(int otherIdentity) {
		this.otherIdentity = otherIdentity;
	}
	public String getDoctorVoip() {
		return doctorVoip;
	}
	public void setDoctorVoip(String doctorVoip) {
		this.doctorVoip = doctorVoip;
	}
	public String getSickVoip() {
		return sickVoip;
	}
	public void setSickVoip(String sickVoip) {
		this.sickVoip = sickVoip;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}

	
}
