/*
 * Converts the data array of the reply into a list of PblMenu items, each holding a name and the
 * classificationManagementId as its id, and stores that list as the response data.
 */
package com.rentarix.aihu.request.working.parser.impl.workbench;

import com.rentarix.aihu.model.PblMenu;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PBLMenuListParser extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response,HttpURLConnection conn) throws Exception {
		JSONObject jserver = getResponseJson(conn);
		if (isUseable(jserver, response)) {
			JSONArray ary = jserver.optJSONArray("data");
			// An absent or empty array leaves the response data unset rather than setting an empty
			// list; missing fields become "" through optString.
			if (ary != null && ary.length() > 0) {
				List<PblMenu> list = new ArrayList<PblMenu>();
				int len = ary.length();
				for (int i = 0; i < len; i++) {
					JSONObject js = ary.getJSONObject(i);
					PblMenu m = new PblMenu();
					m.setName(js.optString("name"));
					m.setId(js.optString("classificationManagementId"));
					list.add(m);
				}
				response.setData(list);
			}
		}
		return response;
	}

}
