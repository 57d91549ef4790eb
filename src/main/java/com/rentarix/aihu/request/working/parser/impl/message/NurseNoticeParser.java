/*
 * Converts a nurse notice reply into a NurseNotice, saves it through SqlManager, then returns it
 * as the response data.
 */
package com.rentarix.aihu.request.working.parser.impl.message;

import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.NurseNotice;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DataUtil;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 护士通知消息的解析
 *
 */
public class NurseNoticeParser extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection connection) throws Exception {
		JSONObject jo = getResponseJson(connection);
		if(isUseable(jo,response)){
			// domain holds JSON as text and is parsed again; if it is missing, the empty string
			// fails to parse and the exception propagates.
			JSONObject domain=new JSONObject(jo.optString("domain"));
			String msgId = jo.optString("msgId");
			NurseNotice notice = new NurseNotice();
			DataUtil.bindData(notice,domain,jo);
			// msgId is set after bindData, so the notice carries the top-level value whatever
			// bindData set.
			notice.setMsgId(msgId);
			SqlManager.getInstance().save(notice);
			response.setData(notice);
		}
		return response;
	}

}
