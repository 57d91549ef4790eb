package com.rentarix.aihu.model;

public class ServiceCardVipDetail extends ComInfo {
	private String cardId;
	private int cardType;
	private String sickVoip;
	private String userPhone;
	private String vipOpenTime;

	public String getCardId() {
		return cardId;
	}

	public int getCardType() {
		return cardType;
	}

	public String getSickVoip() {
		return sickVoip;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getVipOpenTime() {
		return vipOpenTime;
	}
}
