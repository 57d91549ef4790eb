/*
 * Passes an accepted third-party login reply through whole, as a JSONObject in the response data,
 * so the caller reads its fields.
 */
package com.rentarix.aihu.request.working.parser.impl.login;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 第三方登录
 *
 */
public class ThirdLoginParser extends BaseParser {

	/**
	 * Header queuing is off for every instance of this parser.
	 */
	public ThirdLoginParser() {
		setPutHeaderInQuene(false);
	}

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection connection) throws Exception {
		JSONObject jo = getResponseJson(connection);
		if (isUseable(jo, response)) {
			response.setData(jo);
		}
		return response;
	}
}
