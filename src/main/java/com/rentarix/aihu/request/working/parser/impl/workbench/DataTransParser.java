/*
 * Reads the reply as JSON, turns it back into text, uploads that text through the log utility and
 * stores the same string as the response data.
 */
package com.rentarix.aihu.request.working.parser.impl.workbench;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.LogUtil;

import java.net.HttpURLConnection;

import org.json.JSONObject;

@NBSInstrumented
public class DataTransParser extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection conn) throws Exception {
		// No isUseable check is made here, so any reply that getResponseJson returns is logged and
		// passed on as text.
		JSONObject jserver = getResponseJson(conn);
		String result;
		if (!(jserver instanceof JSONObject)) {
			result = jserver.toString();
		} else {
			result = NBSJSONObjectInstrumentation.toString(jserver);
		}
		LogUtil.uploadLog(result);
		response.setData(result);
		return response;
	}

}
