/*
 * Base user record that FamilyDoctor and GroupMember extend: contact, identity, account and
 * display fields with getters and setters, plus predicates that test the identity and audit status
 * codes. The identity checks each compare the same int field against a different fixed code, so at
 * most one of isPatient, isDoctor and isFamilyDoctor is true, and none is true when identity holds
 * any other value.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.util.annotate.DataName;

/**
 * 用户：identity 0 患者，1 医生，7 家庭医生
 */
public class People extends Role {
	private String address;
	/**
	 * auditeStatus defaults to 0, so isAuditeStatusThrough stays false until a status of 2 is set.
	 */
	private int auditeStatus;
	private String birthday;
	private int deviceStatus;
	private String idCard;
	/**
	 * identity defaults to 0, so a new People whose identity was never set already answers true to
	 * isPatient.
	 */
	private int identity;
	/**
	 * letter and pinYin are stored as given; nothing here derives either one from userName.
	 */
	private String letter;
	private String phone;
	/**
	 * photo carries DataName photoCode, so its external name differs from the field name.
	 */
	@DataName(name = "photoCode") private String photo;
	private String pinYin;
	private String pwd;
	private String recommendVoip;
	private String registType;
	private String remark;
	/**
	 * sex is an int here, while MedicalRecordDetail and MzPatientInfo keep sex as a String.
	 */
	private int sex;
	private String syncUserNum;
	private String userName;
	/**
	 * version is a String here, unlike the long version in HosAdminInfo and ServiceItem.
	 */
	private String version;
	private String voip;
	private String wechatId;
	private boolean selected;
	/**
	 * connectStatus and id can only be written through this class.
	 */
	private int connectStatus;
	private int id;

	/**
	 * With identity set to 5, for example, all three identity predicates return false.
	 */
	public boolean isPatient() {
		return identity == 0;
	}

	public boolean isDoctor() {
		return identity == 1;
	}

	public boolean isFamilyDoctor() {
		return identity == 7;
	}

	/** 医生认证状态 2：认证通过 */
	public boolean isAuditeStatusThrough() {
		return auditeStatus == 2;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getAuditeStatus() {
		return auditeStatus;
	}

	public void setAuditeStatus(int auditeStatus) {
		this.auditeStatus = auditeStatus;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getDeviceStatus() {
		return deviceStatus;
	}

	public void setDeviceStatus(int deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPinYin() {
		return pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getRecommendVoip() {
		return recommendVoip;
	}

	public void setRecommendVoip(String recommendVoip) {
		this.recommendVoip = recommendVoip;
	}

	public String getRegistType() {
		return registType;
	}

	public void setRegistType(String registType) {
		this.registType = registType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getSyncUserNum() {
		return syncUserNum;
	}

	public void setSyncUserNum(String syncUserNum) {
		this.syncUserNum = syncUserNum;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVoip() {
		return voip;
	}

	public void setVoip(String voip) {
		this.voip = voip;
	}

	public String getWechatId() {
		return wechatId;
	}

	public void setWechatId(String wechatId) {
		this.wechatId = wechatId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setConnectStatus(int connectStatus) {
		this.connectStatus = connectStatus;
	}

	public void setId(int id) {
		this.id = id;
	}
}
