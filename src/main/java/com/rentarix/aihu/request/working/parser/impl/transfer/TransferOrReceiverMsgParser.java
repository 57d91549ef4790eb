/*
 * Parses a referral or referral-reply notification into a TransferMsgDetail. Fields come from the
 * nested domain object, plus msgId from the top level and the local receive time. The detail is
 * saved through SqlManager, also passed to ClinicSQLManager.insertClicnic, and then returned as
 * the response data. Nothing happens unless isUseable accepts the reply.
 */
package com.rentarix.aihu.request.working.parser.impl.transfer;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.db.manager.ClinicSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.TransferMsgDetail;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DateUtil;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 接收到转诊或者被转诊消息后 解析
 * 
 */
@NBSInstrumented
public class TransferOrReceiverMsgParser extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams params,
			SLDResponse response, HttpURLConnection connection) throws Exception {
		JSONObject data = getResponseJson(connection);
		if (isUseable(data, response)) {
			// The message id sits at the top level, outside domain.
			String msgId = data.optString("msgId");
			// domain arrives as a JSON string. An absent domain gives "", which makes this
			// constructor throw before anything is saved.
			JSONObject domain = new JSONObject(data.optString("domain"));
			String title = domain.optString("title");
			String msgType = domain.optString("msgType");
			String subType = domain.optString("subType");
			String createTime = domain.optString("createTime");
			String fromHospital = domain.optString("fromHospital");
			String fromVoip = domain.optString("fromVoip");
			String fromName = domain.optString("fromName");
			String name = domain.optString("name");
			String diagnosisResults = domain.optString("diagnosisResults");
			String referralInstructions = domain.optString("referralInstructions");
			String fullDate = domain.optString("fullDate");
			// The referral id is read from newReferralId and stored as the detail's referralId.
			String newReferralId = domain.optString("newReferralId");
			String receiverDepart = domain.optString("receiverDepart");
			String receiveHospital = domain.optString("receiveHospital");
			String refuseReason = domain.optString("refuseReason");
			String receiverName = domain.optString("receiverName");
			String receiverVoip = domain.optString("receiverVoip");
			String confirmReferralTime = domain.optString("confirmReferralTime");
			
			TransferMsgDetail detail = new TransferMsgDetail();
			detail.setId(msgId);
			detail.setTitle(title);
			detail.setMsgType(msgType);
			detail.setSubType(subType);
			detail.setCreateTime(createTime);
			detail.setFromHospital(fromHospital);
			detail.setFromVoip(fromVoip);
			detail.setFromName(fromName);
			detail.setName(name);//患者姓名
			detail.setDiagnosisResult(diagnosisResults);
			detail.setReferralInstructions(referralInstructions);
			detail.setFullDate(fullDate);
			detail.setReceiverDepart(receiverDepart);
			detail.setRefuseReason(refuseReason);
			detail.setReferralId(newReferralId);
			// The receive time is taken from the device clock when parsing, not from the payload.
			// The payload's own createTime and fullDate are kept separately.
			detail.setReceiveMsgTime(DateUtil.getFullDateTime(System.currentTimeMillis()));
			detail.setReceiveHospital(receiveHospital);
			detail.setReceiverName(receiverName);
			detail.setReceiverVoip(receiverVoip);
			detail.setConfirmReferralTime(confirmReferralTime);
			
			//插入到数据里
			SqlManager.getInstance().save(detail);
			
			// Runs after the general save, so a failure there leaves the detail saved but not
			// passed to this second store.
			ClinicSQLManager.getInstance().insertClicnic(detail);
			
			// The response receives the same object that was stored.
			response.setData(detail);
		}
		return response;
	}

}
