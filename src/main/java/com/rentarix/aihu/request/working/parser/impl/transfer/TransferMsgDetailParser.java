/*
 * Builds a TransferMsg that joins detail fields from the reply with header fields passed to the
 * constructor. The message is saved through SqlManager and returned as the response data. Nothing
 * is built or saved unless isUseable accepts the reply.
 */
package com.rentarix.aihu.request.working.parser.impl.transfer;

import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.TransferMsg;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 获取转诊详情
 * 
 */
public class TransferMsgDetailParser extends BaseParser {
	/**
	 * These five values come only from the constructor and are copied into each parsed message
	 * unchanged.
	 */
	private String name = "";
	private String companyName = "";
	private String reason = "";
	private String receiveTime = "";
	private String msgType = "";
	
	/**
	 * The caller supplies values already known from the message list, so the reply needs to carry
	 * only the detail fields.
	 */
	public TransferMsgDetailParser(String name, String companyName, String reason, String receiveTime, String msgType) {
		this.name = name;
		this.companyName = companyName;
		this.reason = reason;
		this.receiveTime = receiveTime;
		this.msgType= msgType;
	}
	@Override
	public SLDResponse doParser(HttpRequestParams params,
			SLDResponse response, HttpURLConnection connection) throws Exception {
		JSONObject data = getResponseJson(connection);
		if (isUseable(data, response)) {
			String id = data.optString("id");                              //转诊单id
			String sex = data.optString("sex");                            //患者性别
			String age = data.optString("age");                            //患者年龄
			String phone = data.optString("phone");                        //患者手机号
			String treatmentTime = data.optString("treatmentTime");        //就诊时间
			String diagnosisResult = data.optString("diagnosisResult");    //就诊结果
			// The reply key is status, but it is stored through setState.
			String state = data.optString("status");
			TransferMsg msg = new TransferMsg();
			msg.setReferralId(id);
			msg.setSex(sex);
			msg.setAge(age);
			msg.setPhone(phone);
			msg.setTreatmentTime(treatmentTime);
			msg.setDiagnosisResult(diagnosisResult);
			msg.setState(state);
			msg.setName(name);
			msg.setReceiveMsgTime(receiveTime);
			msg.setDestinationCompanyName(companyName);
			msg.setReferralReason(reason);
			msg.setMsgType(msgType);
			// Saved before setData, so a failing save stops doParser before the response receives
			// the message.
			SqlManager.getInstance().save(msg);
			response.setData(msg);
		}
		return response;
	}

}
