/*
 * Reads the list of record ids and, when present, a list version number. The ids become one
 * comma-joined string in the response data. The version is handed to the GetSickDocumentListData
 * singleton.
 */
package com.rentarix.aihu.request.working.parser.impl.sick;

import android.text.TextUtils;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.request.complex.impl.GetSickDocumentListData;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.TypeParseUtil;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取所有病历的id信息
 * 
 */
public class GetSickDocumentListParser extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams params,
			SLDResponse response, HttpURLConnection connection) throws Exception {
		JSONObject data = getResponseJson(connection);
		JSONArray jsonArray = null;
		String newVersion = null;
		// Nothing is read unless isUseable accepts the body and the response.
		if (isUseable(data, response)) {
			if (data.has("list")) {
				jsonArray = data.getJSONArray("list");
				StringBuffer strBuffer = new StringBuffer();
				for (int i = 0; i < jsonArray.length(); i++) {
					// Elements are read with getString, so each id is taken in its string form.
					strBuffer.append(jsonArray.getString(i));
					strBuffer.append(",");
				}
				if (!TextUtils.isEmpty(strBuffer)) {
					// Drops the trailing comma: ["a","b"] becomes "a,b". An empty list leaves the
					// data unset.
					response.setData(strBuffer.subSequence(0, strBuffer.length() - 1));
				}
			}
			// Blank or absent versions are skipped, so the stored version is only replaced by a
			// real value.
			if(data.has("newVersion") && !TextUtils.isEmpty(data.optString("newVersion"))){
				newVersion = data.optString("newVersion");
				GetSickDocumentListData.getInstance().setNewVersion(TypeParseUtil.parseInt(newVersion));
			}
		}
		return response;
	}

}
