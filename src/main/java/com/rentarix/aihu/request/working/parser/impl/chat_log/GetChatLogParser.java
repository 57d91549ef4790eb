/*
 * Passes each entry of listChatLog through ChatLogHandle in order. After a non-empty batch, it
 * empties the TempContact lookup cache.
 */
package com.rentarix.aihu.request.working.parser.impl.chat_log;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DataCleanManager;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetChatLogParser extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection connection) throws Exception {
		JSONObject result = getResponseJson(connection);
		if (isUseable(result, response)) {
			if (result.has("listChatLog")) {
				JSONArray list = result.getJSONArray("listChatLog");
				if (list != null && list.length() > 0) {
					for (int i = 0; i < list.length(); i++) {
						JSONObject chatLogJs = list.getJSONObject(i);
						ChatLogHandle.getInstance().handleChatLog(chatLogJs);
					}
					// The cache is cleared only after a non-empty list, so the next batch can
					// request the same groups and contacts again.
					TempContact.clear();
				}
				// Once listChatLog is present, even as an empty array, a shared-preferences file
				// and a database are cleared by name. This runs after every message in the batch
				// has been handed off.
				DataCleanManager.cleanSharedPreferenceByName("com.rentarix.aihu_preferences.xml");
				DataCleanManager.cleanDatabaseByName("zky_phone.db");
			}
			
		}
		return response;
	}
}
