/*
 * Models a card stored in the service_card table, carrying its id, type code, price and remark,
 * plus an operation string marked ATransient like the two type constants. getCardName turns the
 * type code into a localized label read from the SLDApplication instance.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.AProperty;
import com.rentarix.aihu.db.database.annotate.ATable;
import com.rentarix.aihu.db.database.annotate.ATransient;
import com.rentarix.aihu.util.annotate.DataName;

@ATable(name = "service_card")
public class GxCardInfo extends Role {
	@ATransient
	public final static int TYPECARD_SERVICE_CARD = 0;// 服务包
	@ATransient
	public final static int TYPECARD_TOPUP_CARD = 1;// 充值卡
	
	@AId(column = "card_id")
	@DataName(name = "id")
	private String cardId;// 卡id
	/**
	 * Defaults to -1, which matches neither TYPECARD constant, so a card whose type was never set
	 * gets an empty name.
	 */
	@AProperty(column = "card_type")
	private int cardType = -1;// 0服务套餐 1充值卡
	@AProperty(column = "card_price")
	private double cardPrice;// 卡金额
	private String remark;// 备注
	@ATransient
	private String operation;// 卡的归属状态

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public double getCardPrice() {
		return cardPrice;
	}

	public void setCardPrice(double cardPrice) {
		this.cardPrice = cardPrice;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperaton(String operation) {
		this.operation = operation;
	}
	
	/**
	 * Type 0 maps to the service-card string and 1 to the top-up string; every other value returns
	 * the initial empty string rather than null.
	 */
	public String getCardName() {
		String name = "";
		switch (this.cardType) {
		case TYPECARD_SERVICE_CARD:
			name = SLDApplication.getInstance().getString(R.string.tip_family_doctor_service_card);
			break;
		case TYPECARD_TOPUP_CARD:
			name = SLDApplication.getInstance().getString(R.string.tip_family_doctor_topup_card);
			break;
		}
		return name;
	}
}
