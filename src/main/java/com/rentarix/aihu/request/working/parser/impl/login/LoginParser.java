/*
 * Handles the login reply. The voip value becomes the response data, and the session value is
 * passed to SessionUtil to be saved.
 */
package com.rentarix.aihu.request.working.parser.impl.login;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.SessionUtil;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class LoginParser extends BaseParser {
	
	/**
	 * Header queuing is disabled once per instance, at construction, rather than on each parse.
	 */
	public LoginParser(){
		this.setPutHeaderInQuene(false);
	}
	
	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection connection) throws Exception {
		JSONObject jo = getResponseJson(connection);
		if(isUseable(jo, response)){
			String voip = "";
			String session = "";
			voip = jo.optString("voip");
			response.setData(voip);
			// A missing session field gives an empty string, which is still passed to
			// saveLoginSession.
			session = jo.optString("session");
			//保存登录session
			SessionUtil.saveLoginSession(session);
		}
		return response;
	}

}
