/*
 * Turns the response's CODE field into a Boolean result: true when CODE is "200", false for any
 * other non-empty CODE.
 */
package com.rentarix.aihu.request.working.parser.impl.checkward;

import android.text.TextUtils;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class PatientSelectParser extends BaseParser{

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response,
			HttpURLConnection conn) throws Exception {
		JSONObject json = getResponseJson(conn);
		// With no CODE key, or an empty CODE, setData is never called.
		if(json.has("CODE")){
			if(TextUtils.isEmpty(json.optString("CODE"))){
				return response;
			}
			if(json.optString("CODE").equals("200")){
				response.setData(new Boolean(true));
			}
			else{
				response.setData(new Boolean(false));
			}
		}
		
		return response;
	}
}
