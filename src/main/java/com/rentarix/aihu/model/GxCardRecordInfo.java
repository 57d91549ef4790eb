/*
 * Models one trading record persisted to the trading_record table and turns its numeric type code
 * into display text. getTypeDatas maps the code, plus a caller-supplied mode, to a label and a
 * suffix string, and reads the current user's identity for FXB top-up records. isInCome, isSales
 * and isSpending split codes into income, sale and spending groups. getBuyTime and setBuyTime keep
 * the buy time and the inherited order field in step, and getBuyTime falls back to createTime when
 * no buy time was set.
 */
package com.rentarix.aihu.model;

import android.text.TextUtils;

import com.rentarix.aihu.R;
import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.AProperty;
import com.rentarix.aihu.db.database.annotate.ATable;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.util.annotate.DataName;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录信息</br>
 * 
 */
@ATable(name = "trading_record")
public class GxCardRecordInfo extends ComInfo {

	@AId(column = "trading_id")
	@DataName(name = "id")
	private String tradingId; // 交易id
	/**
	 * Compared against the current user's identity in getTypeDatas to decide whether an FXB top-up
	 * was sent or received.
	 */
	@AProperty(column = "from_voip")
	@DataName(dealSpecialCls = "com.rentarix.aihu.request.working.request.complex.special.OnDealVoip")
	private String fromVoip; // 付款用户 voip
	@AProperty(column = "to_voip")
	@DataName(dealSpecialCls = "com.rentarix.aihu.request.working.request.complex.special.OnDealVoip")
	private String toVoip; // 收入用户voip
	@AProperty(column = "other_id")
	private String otherId; // 相关id
	private double amt; // 交易金额
	/**
	 * Balances before and after the trade are kept as strings, not numbers, so any arithmetic
	 * needs parsing first.
	 */
	@AProperty(column = "id_num")
	private String idNum; // 交易前余额
	@AProperty(column = "deal_num")
	private String dealNum; // 交易后余额
	@AProperty(column = "create_time")
	private String createTime; // 创建时间
	@AProperty(column = "buy_time")
	private String buyTime; // 购买时间
	/**
	 * Codes are read through the CardType constants below, and those constants are what
	 * getTypeDatas and the is* predicates switch on.
	 */
	private int type; // 交易类型 0在线咨询 1服务包收入 2充值卡收入 3医馆收入 4全部收入 5在线咨询消费
						// 6服务包售出 7充值卡售出 8医馆消费 9提成收入
						// 10 FXB充值
	private int status; // 状态 0已购买 1已使用 2退款
	private int result;// 交易是否成功 0、成功 1、失败
	private String description;// 充值金额的描述
	private String qrcode;// 二维码
	private String operation;// 操作
	/**
	 * Uses the same 0/1 coding as the TYPECARD constants in GxCardInfo.
	 */
	@AProperty(column = "pay_card_type")
	private int payCardType;// 交易类型 0服务包 1充值卡
	@AProperty(column = "pay_card_num")
	@DataName(dealSpecialCls = "com.rentarix.aihu.request.working.request.complex.special.OnSaveCardNumName")
	private String payCardNum; // 交易卡号

	public int getPayCardType() {
		return payCardType;
	}

	public void setPayCardType(int payCardType) {
		this.payCardType = payCardType;
	}

	public String getPayCardNum() {
		return payCardNum;
	}

	public void setPayCardNum(String payCardNum) {
		this.payCardNum = payCardNum;
	}

	public String getTradingId() {
		return tradingId;
	}

	public void setTradingId(String tradingId) {
		this.tradingId = tradingId;
	}

	public String getFromVoip() {
		return fromVoip;
	}

	public void setFromVoip(String fromVoip) {
		this.fromVoip = fromVoip;
	}

	public String getToVoip() {
		return toVoip;
	}

	public void setToVoip(String toVoip) {
		this.toVoip = toVoip;
	}

	public String getOtherId() {
		return otherId;
	}

	public void setOtherId(String otherId) {
		this.otherId = otherId;
	}

	public double getAmt() {
		return amt;
	}

	public void setAmt(double amt) {
		this.amt = amt;
	}

	public String getIdNum() {
		return idNum;
	}

	public void setIdNum(String idNum) {
		this.idNum = idNum;
	}

	public String getDealNum() {
		return dealNum;
	}

	public void setDealNum(String dealNum) {
		this.dealNum = dealNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	/**
	 * Lazily fills an empty or null buy time from createTime and records it as the order field, so
	 * records without a purchase time still sort by creation time; this getter therefore changes
	 * state.
	 */
	public String getBuyTime() {
		if(TextUtils.isEmpty(buyTime)){
			buyTime = createTime;
			setOrderFiled(buyTime);
		}
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
		// Keeps the inherited order field equal to the new buy time, the same value getBuyTime
		// assigns in its fallback.
		setOrderFiled(buyTime);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * Values of type for use in switch statements; 9 and 10 are listed out of order.
	 */
	public class CardType {
		public static final int SERVICE_PKG_INCOME = 0;
		public static final int IN_SERVICE_CARD = 1;
		public static final int IN_TOPUP_CARD = 2;
		public static final int IN_HOSPITAL = 3;
		public static final int IN_WITHDRAWAL = 4;
		public static final int SERVICE_PKG_SALES = 5;
		public static final int SALES_SERVICE_CARD = 6;
		public static final int SALES_TOPUP_CARD = 7;
		public static final int SALES_HOSPITAL = 8;
		public static final int FXB_TOP_UP = 10;
		public static final int COMMISSION_IN = 9;
	}

	/**
	 * Returns two strings, a label and a suffix, for the record's type. The list is empty when
	 * info is null, when the type matches no CardType constant, or when an FXB top-up has the
	 * current user on neither side. For example, type 7 with mode 6 yields the top-up card label
	 * and "-", while mode 0 yields the label and the consume-money string.
	 */
	public static List<String> getTypeDatas(GxCardRecordInfo info, int mode) {
		List<String> card_record = new ArrayList<String>();
		if (info == null) {
			return card_record;
		}
		switch (info.getType()) {
		case CardType.FXB_TOP_UP:
			// The user's own identity decides direction. As payer the suffix is "-" and as payee
			// it is empty; payer is checked first.
			String id = AccountSQLManager.getInstance().getUserIdentity();
			if (id.equals(info.getFromVoip())) {
				card_record.add(SLDApplication.getInstance().getString(R.string.tip_fxbact_top_up_for_other));
				card_record.add("-");
			} else if (id.equals(info.getToVoip())) {
				card_record.add(SLDApplication.getInstance().getString(R.string.tip_fxbact_fxb));
				card_record.add("");
			}
			break;
		case CardType.SALES_HOSPITAL:
			card_record.add(SLDApplication.getInstance().getString(R.string.tip_hospital_income));
			card_record.add(SLDApplication.getInstance().getString(R.string.tip_consume_money));
			break;
		case CardType.SALES_TOPUP_CARD:
			card_record.add(SLDApplication.getInstance().getString(R.string.tip_family_doctor_topup_card));
			// Mode 6 replaces the suffix with "-" for the service-card and top-up-card cases,
			// incoming and outgoing alike. Any other mode keeps the consume or receive string.
			if (6 == mode) {
				card_record.add("-");
			} else {
				card_record.add(SLDApplication.getInstance().getString(R.string.tip_consume_money));
			}
			break;
		case CardType.SALES_SERVICE_CARD:
			card_record.add(SLDApplication.getInstance().getString(R.string.tip_family_doctor_service_card));
			if (6 == mode) {
				card_record.add("-");
			} else {
				card_record.add(SLDApplication.getInstance().getString(R.string.tip_consume_money));
			}
			break;
		case CardType.SERVICE_PKG_SALES:
			card_record.add(SLDApplication.getInstance().getString(R.string.tip_online_consult));
			card_record.add(SLDApplication.getInstance().getString(R.string.tip_consume_money));
			break;
		case CardType.IN_WITHDRAWAL:
			card_record.add(SLDApplication.getInstance().getString(R.string.tip_all_income));
			card_record.add(SLDApplication.getInstance().getString(R.string.tip_withdrawal_item));
			break;
		case CardType.IN_HOSPITAL:
			card_record.add(SLDApplication.getInstance().getString(R.string.tip_hospital_income));
			card_record.add(SLDApplication.getInstance().getString(R.string.receive));
			break;
		case CardType.IN_TOPUP_CARD:
			card_record.add(SLDApplication.getInstance().getString(R.string.tip_family_doctor_topup_card));
			if (6 == mode) {
				card_record.add("-");
			} else {
				card_record.add(SLDApplication.getInstance().getString(R.string.receive));
			}
			break;
		case CardType.IN_SERVICE_CARD:
			card_record.add(SLDApplication.getInstance().getString(R.string.tip_family_doctor_service_card));
			if (6 == mode) {
				card_record.add("-");
			} else {
				card_record.add(SLDApplication.getInstance().getString(R.string.receive));
			}
			break;
		case CardType.SERVICE_PKG_INCOME:
			card_record.add(SLDApplication.getInstance().getString(R.string.tip_online_consult));
			card_record.add(SLDApplication.getInstance().getString(R.string.receive));
			break;
		// Commission income reuses the service-card label and is told apart only by the commission
		// suffix.
		case CardType.COMMISSION_IN:
			card_record.add(SLDApplication.getInstance().getString(R.string.tip_family_doctor_service_card));
			card_record.add(SLDApplication.getInstance().getString(R.string.tip_commission));
			break;
		default:
			break;
		}

		return card_record;
	}

	/**
	 * type 是收入的
	 * 
	 */
	public static boolean isInCome(int type) {
		// Codes 0 through 4 count as income; commission (9) is not included here.
		return (CardType.SERVICE_PKG_INCOME == type || CardType.IN_SERVICE_CARD == type || CardType.IN_TOPUP_CARD == type || CardType.IN_HOSPITAL == type || CardType.IN_WITHDRAWAL == type);
	}

	/**
	 * type 是售出的
	 * 
	 */
	public static boolean isSales(int type) {
		// Covers the outgoing card and hospital codes 6, 7 and 8, the counterparts of incoming
		// codes 1, 2 and 3.
		return (CardType.SALES_HOSPITAL == type || CardType.SALES_SERVICE_CARD == type || CardType.SALES_TOPUP_CARD == type);
	}

	/**
	 * type 是消费的
	 * 
	 */
	public static boolean isSpending(int type) {
		// Only code 5 counts as spending. The three predicates do not overlap, and codes 9 and 10
		// return false from all of them.
		return CardType.SERVICE_PKG_SALES == type;
	}
}
