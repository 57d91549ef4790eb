/*
 * Turns a service item list reply into a comma-joined string of entries for the response data. A
 * non-empty newVersion goes to the GetServiceItemData instance for the voip given at construction.
 */
package com.rentarix.aihu.request.working.parser.impl.service;

import android.text.TextUtils;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.request.complex.impl.GetServiceItemData;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.TypeParseUtil;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetServiceItemListParser extends BaseParser {

	private String voip = "";

	public GetServiceItemListParser(String voip) {
		this.voip = voip;
	}

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection connection) throws Exception {
		JSONObject jo = getResponseJson(connection);
		if (isUseable(jo, response)) {
			if (jo.has("list")) {
				JSONArray array = jo.getJSONArray("list");
				StringBuffer sb = new StringBuffer();
				int length = array.length();
				for (int i = 0; i < length; i++) {
					// Each entry gets a trailing comma and the last is cut off below, so entries 3
					// and 7 give "3,7"; an empty list leaves the data unset.
					sb.append(array.getString(i)).append(",");
				}
				if (!TextUtils.isEmpty(sb)) {
					response.setData(sb.subSequence(0, sb.length() - 1));
				}
			}
			if (jo.has("newVersion") && !TextUtils.isEmpty(jo.optString("newVersion"))) {
				// The "0" default never applies here, since the checks above already ensure a
				// non-empty value.
				GetServiceItemData.getInstance(voip).setNewVersion(TypeParseUtil.parseInt(jo.optString("newVersion", "0")));
			}
		}
		return response;
	}

}
