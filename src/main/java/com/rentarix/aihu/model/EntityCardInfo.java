/*
 * Holder pairing a card id with a user name: two nullable strings, each with a plain getter and
 * setter.
 */
package com.rentarix.aihu.model;

public class EntityCardInfo extends Role {
	private String cardId;
	private String userName;

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
