/*
 * Returns the reply's result field as the response data when isUseable accepts the reply.
 */
package com.rentarix.aihu.request.working.parser.impl.transfer;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 处理转诊或被转诊消息解析
 * 
 */
public class HandleMsgParser extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams params,
			SLDResponse response, HttpURLConnection connection) throws Exception {
		JSONObject data = getResponseJson(connection);
		if (isUseable(data, response)) {
			// A missing result gives the empty string, not null.
			response.setData(data.optString("result"));
		}
		return response;
	}

}
