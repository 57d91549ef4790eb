/*
 * Joins the string entries of the reply's list array into one comma-separated value for the
 * response and, when a newVersion is given, passes it as an int to the shared GetDeanManagerData
 * instance.
 */
package com.rentarix.aihu.request.working.parser.impl.workbench;

import android.text.TextUtils;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.request.complex.impl.GetDeanManagerData;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.TypeParseUtil;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryDeanManageList extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection conn) throws Exception {
		JSONObject jserver = getResponseJson(conn);
		if (isUseable(jserver, response)) {
			if (jserver.has("list")) {
				JSONArray array = jserver.getJSONArray("list");
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < array.length(); i++) {
					sb.append(array.getString(i));
					sb.append(",");
				}
				// The trailing comma is dropped: ["3","7"] builds "3,7," and yields "3,7". An
				// empty list leaves the buffer empty, so no data is set.
				if (!TextUtils.isEmpty(sb)) {
					response.setData(sb.subSequence(0, sb.length() - 1));
				}
			}
			// newVersion is applied even when the list key is missing.
			if (jserver.has("newVersion") && !TextUtils.isEmpty(jserver.optString("newVersion"))) {
				GetDeanManagerData.getInstance().setNewVersion(TypeParseUtil.parseInt(jserver.optString("newVersion")));
			}
		}

		return response;
	}

}
