/*
 * Reads the company update type from the server reply and stores a Boolean in the response: true
 * when the type is "1", false otherwise.
 */
package com.rentarix.aihu.request.working.parser.impl.version_parser;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class GetVersionUpdateState extends BaseParser {
	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response,
			HttpURLConnection conn) throws Exception {
		JSONObject jserver = getResponseJson(conn);
		if (isUseable(jserver, response)) {
			// A reply without companyUpType counts as "1", so the result is true; a value such as
			// "2" gives false.
			String companyUpType = "1";//默认为1
			if(jserver.has("companyUpType")){
				companyUpType = jserver.getString("companyUpType");
			}
			boolean flag = "1".equals(companyUpType) ? true : false;
			response.setData(new Boolean(flag));
		}

		return response;
	}

}
