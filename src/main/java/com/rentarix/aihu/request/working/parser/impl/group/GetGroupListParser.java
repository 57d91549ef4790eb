/*
 * Turns a group list reply into one comma-joined string of its entries, which becomes the response
 * data. When the reply also carries a non-empty newVersion, that version is stored under the group
 * list version key. This happens only if the request's functionParams contain voip.
 */
package com.rentarix.aihu.request.working.parser.impl.group;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.TypeParseUtil;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGroupListParser extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams requestParams, SLDResponse response, HttpURLConnection connection) throws Exception {
		JSONObject jo = getResponseJson(connection);
		if(isUseable(jo, response)){
			if(jo.has("list")){
				JSONArray array = jo.getJSONArray("list");
				StringBuffer sb = new StringBuffer();
				int length = array.length();
				for(int i=0;i<length;i++){
					// Each entry gets a trailing comma and the last one is cut off below, so
					// entries a and b give "a,b"; an empty list leaves the buffer empty and the
					// data unset.
					sb.append(array.getString(i)).append(",");
				}
				if(!TextUtils.isEmpty(sb)){
					response.setData(sb.subSequence(0, sb.length()-1));
				}
			}
			if(jo.has("newVersion") && !TextUtils.isEmpty(jo.optString("newVersion"))){
				// functionParams must be a JSON string in the request parameters; a non-string
				// value or bad JSON throws out of the parser.
				JSONObject functionParams = new JSONObject((String) requestParams.getJsonParams().get("functionParams"));
				if(functionParams.has("voip")){
					VersionSQLManager.getInstance().insertOrUpdateVersion("group_list_version", TypeParseUtil.parseInt(jo.getString("newVersion")));
				}
			}
		}
		return response;
	}

}
