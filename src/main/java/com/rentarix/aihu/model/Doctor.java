/*
 * Doctor profile that extends People with about twenty fields: hospital, department, city and
 * province, credential card values, QR code data, skills and status numbers. Ids are mixed:
 * cityId, departmentId and dutyId are ints, while positionId is a String. card and online have
 * setters only, so this class never gives them back.
 */
package com.rentarix.aihu.model;

public class Doctor extends People {
	/**
	 * An int flag; this class gives its values no meaning and does not check them.
	 */
	private int agreed;
	private String careerCard;
	private String certifiedCard;
	/**
	 * An int here, while City keeps cityId as a String, so matching the two needs a conversion.
	 */
	private int cityId;
	private String cityName;
	private int commentLevel;
	private String departPhone;
	private String department;
	private int departmentId;
	private int dutyId;
	private String hospital;
	private String idPhoto;
	/**
	 * A status code kept as a plain int; the allowed values are not checked here.
	 */
	private int idStatus;
	/**
	 * A String, unlike the int departmentId and dutyId next to it.
	 */
	private String positionId;
	private String provinceName;
	private String qrCode;
	private String qrUrl;
	/**
	 * All skills are held in one String, not a list, so any splitting happens elsewhere.
	 */
	private String skills;
	/**
	 * Kept as raw text and never parsed or compared here, so this class cannot tell whether the QR
	 * code has expired.
	 */
	private String wechatQrExpiration;
	private String card;
	/**
	 * online is a String, not a boolean, and neither card nor online has a getter.
	 */
	private String online;

	public int getAgreed() {
		return agreed;
	}

	public void setAgreed(int agreed) {
		this.agreed = agreed;
	}

	public String getCareerCard() {
		return careerCard;
	}

	public void setCareerCard(String careerCard) {
		this.careerCard = careerCard;
	}

	public String getCertifiedCard() {
		return certifiedCard;
	}

	public void setCertifiedCard(String certifiedCard) {
		this.certifiedCard = certifiedCard;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getCommentLevel() {
		return commentLevel;
	}

	public void setCommentLevel(int commentLevel) {
		this.commentLevel = commentLevel;
	}

	public String getDepartPhone() {
		return departPhone;
	}

	public void setDepartPhone(String departPhone) {
		this.departPhone = departPhone;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public int getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	public int getDutyId() {
		return dutyId;
	}

	public void setDutyId(int dutyId) {
		this.dutyId = dutyId;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getIdPhoto() {
		return idPhoto;
	}

	public void setIdPhoto(String idPhoto) {
		this.idPhoto = idPhoto;
	}

	public int getIdStatus() {
		return idStatus;
	}

	public void setIdStatus(int idStatus) {
		this.idStatus = idStatus;
	}

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getQrUrl() {
		return qrUrl;
	}

	public void setQrUrl(String qrUrl) {
		this.qrUrl = qrUrl;
	}

	public String getSkills() {
		return skills;
	}

	public void setSkills(String skills) {
		this.skills = skills;
	}

	public String getWechatQrExpiration() {
		return wechatQrExpiration;
	}

	public void setWechatQrExpiration(String wechatQrExpiration) {
		this.wechatQrExpiration = wechatQrExpiration;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public void setOnline(String online) {
		this.online = online;
	}
}
