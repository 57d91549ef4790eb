/*
 * Builds a RenewMsgDetail from the reply, whose domain field holds a further JSON object encoded
 * as a string; that inner object supplies the medical id, reason, patient voip and title.
 */
package com.rentarix.aihu.request.working.parser.impl.workbench;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.model.RenewMsgDetail;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

@NBSInstrumented
public class RenewMsgParser extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection conn) throws Exception {
		JSONObject jserver = getResponseJson(conn);
		if (isUseable(jserver, response)) {
			String domain = jserver.optString("domain");
			// The domain value arrives as a string, so it is parsed a second time here to reach
			// the inner fields.
			JSONObject json = NBSJSONObjectInstrumentation.init(domain);
			String medicalId = json.optString("medicalId");
			String reason = json.optString("reason");
			String patientVoip = json.optString("patientVoip");
			String title = json.optString("title");
			RenewMsgDetail detail = new RenewMsgDetail();
			// The medical id serves as both the detail id and its medical id.
			detail.setId(medicalId);
			detail.setMedicalId(medicalId);
			detail.setReason(reason);
			detail.setPatitentVoip(patientVoip);
			detail.setTitle(title);
			response.setData(detail);
		}
		return response;
	}
}
