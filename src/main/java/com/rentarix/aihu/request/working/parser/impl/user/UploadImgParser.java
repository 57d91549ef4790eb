/*
 * Stores the uploaded image's "photoCode" as the response data. An array-style value has its outer
 * two characters on each side removed and its quoted separators turned into plain commas.
 */
package com.rentarix.aihu.request.working.parser.impl.user;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class UploadImgParser extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams hrp, SLDResponse response,HttpURLConnection conn) throws Exception {
		JSONObject json = getResponseJson(conn);
		if (isUseable(json, response)) {
			if (json.has("photoCode")) {
				String code = json.optString("photoCode");
				if (code!=null && code.contains("[")) {
					// For example, ["a","b"] becomes a","b and then a,b. Strings shorter than 4
					// become "".
					code = code.length() >= 4 ? code.substring(2, code.length() - 2) : "";
					code = code.replace("\",\"", ",");
				}
				response.setData(code);
			}
		}
		return response;
	}

}
