/*
 * Reads the reply to a send-notice request and, when isUseable accepts it, puts the returned
 * notice id into the response data as an int.
 */
package com.rentarix.aihu.request.working.parser.impl.enterprise;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.TypeParseUtil;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class SendNoticeParser extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection connection) throws Exception {
		JSONObject jsonObject = getResponseJson(connection);
		if(isUseable(jsonObject,response)){
			if(jsonObject.has("noticeId")){
				// The id is read with optString, so it goes through parseInt the same way whether
				// the server sends it as text or as a number.
				response.setData(TypeParseUtil.parseInt(jsonObject.optString("noticeId")));
			}
		}
		return response;
	}

}
