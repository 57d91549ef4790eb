/*
 * Builds the workbench menu list from data.menus in the reply: each array entry becomes an
 * AuthenMenu with name, url and icon copied when present, and the list is stored as the response
 * data.
 */
package com.rentarix.aihu.request.working.parser.impl.workbench;

import com.rentarix.aihu.model.AuthenMenu;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.common.log.L;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取工作台菜单
 * 
 * */
public class GetServiceMenu extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response,
			HttpURLConnection conn) throws Exception {
		JSONObject jserver = this.getResponseJson(conn);
		if (this.isUseable(jserver, response)) {
			List list = new ArrayList();
			// Any exception in this block, such as a missing data object or menus array, is logged
			// and the response is left without a list instead of the error reaching the caller.
			try {
				JSONArray ary = jserver.getJSONObject("data").getJSONArray(
						"menus");
				for (int i = 0; i < ary.length(); i++) {
					AuthenMenu m = new AuthenMenu();
					JSONObject t = ary.getJSONObject(i);
					// Each field is set only when its key exists, so absent keys leave the
					// AuthenMenu defaults.
					if (t.has("name")) {
						m.setName(t.getString("name"));
					}
					if (t.has("url")) {
						m.setUrl(t.getString("url"));
					}
					if (t.has("icon")) {
						m.setIcon(t.getString("icon"));
					}
					t.has("flag");
					list.add(m);
				}
				response.setData(list);
			} catch (Exception e) {
				L.e(e.toString());
			}
		}

		return response;
	}

}
