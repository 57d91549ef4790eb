/*
 * Turns a response body into an Accuard for the "getJobNum" method. The JSON is read from the
 * connection and checked with isUseable. Only when that passes and the method key matches are ip,
 * jobNum, organization, port and password copied in and attached.
 */
package com.rentarix.aihu.request.working.parser.impl.checkward;

import com.rentarix.aihu.model.Accuard;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class AccuardParser extends BaseParser{

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response,
			HttpURLConnection conn) throws Exception {
		JSONObject json = getResponseJson(conn);
		Accuard value=new Accuard();
		boolean success = isUseable(json,response);
		if(success){
			// For any other method key the response is returned without data, even on success.
			if(response.isMethodKey("getJobNum")){
				value.setIp(json.optString("ip"));
				value.setJobNum(json.optString("jobNum"));
				value.setOrganization(json.optString("organization"));
				value.setPort(json.optString("port"));
				value.setPassword(json.optString("password"));
				response.setData(value);
			}
		}
		return response;
	}

}
