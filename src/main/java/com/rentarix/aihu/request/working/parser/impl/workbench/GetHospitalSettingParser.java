/*
 * Takes the hospital settings reply, saves the hospitalDay value into shared preferences and
 * returns a map holding one entry, loadLocalResources, as a string.
 */
package com.rentarix.aihu.request.working.parser.impl.workbench;

import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.PreferenceUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetHospitalSettingParser extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response,
			HttpURLConnection conn) throws Exception {
		JSONObject jserver = getResponseJson(conn);
		if (isUseable(jserver, response)) {
			Map<String, String> map = new HashMap<String, String>();
			// Saved under file setting_inhosday_message and key setting_inhosday; a missing
			// hospitalDay is written as an empty string because optString falls back to "".
			PreferenceUtil.write(SLDApplication.getInstance().getApplicationContext(), "setting_inhosday_message", "setting_inhosday", jserver.optString("hospitalDay"));
			// optInt gives 0 when the field is missing or not numeric, so the map then holds "0".
			map.put("loadLocalResources", String.valueOf(jserver.optInt("loadLocalResources")));
			response.setData(map);
		}
		return response;
	}
}
