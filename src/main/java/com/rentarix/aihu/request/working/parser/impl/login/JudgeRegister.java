/*
 * Returns the voip value from an accepted reply as the response data; a reply without voip gives
 * an empty string, because optString returns one for a missing key.
 */
package com.rentarix.aihu.request.working.parser.impl.login;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 判断用户是否已注册
 *
 */
public class JudgeRegister extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response,HttpURLConnection connection) throws Exception {
		JSONObject jo = getResponseJson(connection);
		if(isUseable(jo, response)){
			response.setData(jo.optString("voip"));
		}
		return response;
	}

}
