/*
 * Turns a new-referral notification into a TransferMsg with state "0" and the local receive time.
 * The message is saved through SqlManager and returned as the response data. The message type
 * comes from the constructor, not from the reply.
 */
package com.rentarix.aihu.request.working.parser.impl.transfer;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.TransferMsg;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DateUtil;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 获取新转诊数据接口
 * 
 */

@NBSInstrumented
public class TransferMsgParser extends BaseParser {
	/**
	 * Stays "" when the no-argument constructor is used.
	 */
	private String type="";
	public TransferMsgParser() {
	}
	public TransferMsgParser(String type) {
		this.type = type;
	}
	
	@Override
	public SLDResponse doParser(HttpRequestParams params,
			SLDResponse response, HttpURLConnection connection) throws Exception {
		JSONObject data = getResponseJson(connection);
		if (isUseable(data, response)) {
			// domain is read as a string and parsed again. If it is missing, optString yields ""
			// and the JSONObject constructor throws.
			JSONObject domain = new JSONObject(data.optString("domain"));
			String referralId = domain.optString("referralId");
			String name = domain.optString("name");
			String destinationCompanyName = domain.optString("destinationCompanyName");
			String referralReason = domain.optString("referralReason");
			
			TransferMsg msg = new TransferMsg();
			msg.setReferralId(referralId);
			msg.setName(name);
			msg.setDestinationCompanyName(destinationCompanyName);
			msg.setReferralReason(referralReason);
			// The receive time is the device clock at parse time, not a value sent by the server.
			msg.setReceiveMsgTime(DateUtil.getFullDateTime(System.currentTimeMillis()));
			msg.setMsgType(type);
			// Every new message starts with state "0".
			msg.setState("0");
			
			SqlManager.getInstance().save(msg);
			
			response.setData(msg);
		}
		return response;
	}

}
