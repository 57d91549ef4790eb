/*
 * Wraps payment calls to the user/3.5.0 endpoints: collecting a payment by QR code, cancelling it,
 * polling its status, withdrawing, and recharging the doctor or a member card. Five of the seven
 * methods read the current identity from AccountSQLManager at call time, so that store must hold
 * an account before they are called. commitGathering names transactionRecordId as its parser key.
 * cancelGathering and getGatheringStatus take that id, so the order is collect first, then poll or
 * cancel.
 */
package com.rentarix.aihu.request.working.request.impl;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.request.BaseRequest;

import java.util.HashMap;

/** @category 佣金 */
public class MoneyRequest extends BaseRequest {

	/**
	 * @category 提交收款
	 */
	public static void commitGathering(double amt,String qrcode,SLDUICallback callback){
		// The identity is fetched on every call, not cached, so it reflects whatever the account
		// store holds at that moment.
		String doctorVoip = AccountSQLManager.getInstance().getUserIdentity();
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put("doctorVoip",doctorVoip);
		// amt goes into the map as the double it was given, with no rounding or conversion here.
		map.put("amt",amt);
		map.put("qrcode",qrcode);
		// The parser key transactionRecordId names the value that cancelGathering and
		// getGatheringStatus later take as their argument.
		addTask("icallapi/user/3.5.0/commitGathering", map, new ResultParser("transactionRecordId"), callback);
	}

	/**
	 * @category 取消收款
	 */
	public static void cancelGathering(int transactionRecordId,SLDUICallback callback){
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put("transactionRecordId",transactionRecordId);
		addTask("icallapi/user/3.5.0/cancelGathering", map, new ResultParser(), callback);
	}

	/**
	 * @category 主动查询接口获取收款状态
	 */
	public static void getGatheringStatus(int transactionRecordId,SLDUICallback callback){
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put("transactionRecordId",transactionRecordId);
		// The parser key names both status and buyTime, joined by a colon in the same form as
		// "result:id" elsewhere in these classes.
		addTask("icallapi/user/3.5.0/getGatheringStatus", map, new ResultParser("status:buyTime"), callback);
	}

	/** @category 提现 */
	public static void withdrawCash(double amt,SLDUICallback callback){
		String doctorVoip = AccountSQLManager.getInstance().getUserIdentity();
		HashMap<String,Object> map = new HashMap<String, Object>();
		// This endpoint and both recharge endpoints take the identity under "voip", while the two
		// collect calls use "doctorVoip".
		map.put("voip",doctorVoip);
		map.put("amt",amt);
		addTask("icallapi/user/3.5.0/withdrawCash", map, new ResultParser(), callback);
	}

	/** @category 医生自己充值 */
	public static void toDoctorRecharge(String phone,double amt,SLDUICallback callback){
		String doctorVoip = AccountSQLManager.getInstance().getUserIdentity();
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put("voip",doctorVoip);
		map.put("phone",phone);
		map.put("amt",amt);
		addTask("icallapi/user/3.5.0/toDoctorRecharge", map, new ResultParser(), callback);
	}

	/** @category 充给用户 */
	public static void toVipRecharge(String cardId,double amt,SLDUICallback callback){
		String doctorVoip = AccountSQLManager.getInstance().getUserIdentity();
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put("voip",doctorVoip);
		map.put("cardId", cardId);
		map.put("amt",amt);
		addTask("icallapi/user/3.5.0/toVipRecharge", map, new ResultParser(), callback);
	}

	/** @category 收会员开卡钱 */
	public static void cardCommitGathering(double amt,String qrcode,SLDUICallback callback){
		String doctorVoip = AccountSQLManager.getInstance().getUserIdentity();
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put("doctorVoip",doctorVoip);
		map.put("amt",amt);
		map.put("qrcode",qrcode);
		// Unlike commitGathering, this call uses a plain ResultParser with no key named, although
		// the two build the same map apart from the path.
		addTask("icallapi/user/3.5.0/cardCommitGathering", map, new ResultParser(), callback);
	}

}
