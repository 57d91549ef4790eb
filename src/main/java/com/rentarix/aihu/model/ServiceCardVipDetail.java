/*
 * Read-only card record under ATable service_card_vip_detail, with an AId string id and ComInfo as
 * its parent type.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.ATable;

@ATable(name = "service_card_vip_detail")
public class ServiceCardVipDetail extends ComInfo {
	@AId private String id;
	private String cardId;
	/**
	 * cardType is an int that defaults to 0, while cardId and sickVoip are strings.
	 */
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
