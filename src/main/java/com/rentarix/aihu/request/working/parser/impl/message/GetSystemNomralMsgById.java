/*
 * Builds a display string from a system message reply, taking the title from the nested domain
 * object and the content from the top level.
 */
package com.rentarix.aihu.request.working.parser.impl.message;

import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class GetSystemNomralMsgById extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection connection) throws Exception {
		JSONObject jo = getResponseJson(connection);
		if(isUseable(jo,response)){
			Message msg = new Message();
			// domain arrives as JSON text and is parsed a second time; a missing or malformed
			// domain throws JSONException out of the parser.
			JSONObject domain=new JSONObject(jo.optString("domain"));
			if(domain.optString("msgType").equals("hospitalNotice")){
				msg.setBody(jo.optString("content"));
				msg.setCreateTime(domain.optString("createTime"));
				msg.setContactId("hospitalNoticeId");
			}
			String content = jo.optString("content");
			// Title and content are each padded with two spaces and split by a newline, so title A
			// and content B give "  A  \n  B".
			response.setData("  "+domain.optString("title")+"  \n  " + content);
		}
		return response;
	}

}
