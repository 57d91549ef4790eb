/*
 * Reads voip and password from an accepted SMS login reply and returns them together in a People
 * object as the response data.
 */
package com.rentarix.aihu.request.working.parser.impl.login;

import com.rentarix.aihu.model.People;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class SmsLoginParser extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection connection) throws Exception {
		JSONObject jo = getResponseJson(connection);
		if(isUseable(jo, response)){
			String voip = "";
			String password = "";
			// The empty initial values are always overwritten; a field missing from the reply
			// becomes an empty string.
			voip = jo.optString("voip");
			password = jo.optString("password");
			People people = new People();
			people.setVoip(voip);
			people.setPwd(password);
			response.setData(people);
		}
		return response;
	}

}
