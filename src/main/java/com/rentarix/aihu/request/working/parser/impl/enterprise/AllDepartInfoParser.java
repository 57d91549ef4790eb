/*
 * Turns the server's department list into DepartInfo objects that hold only the id and the name,
 * and puts that list on the response as its data. A response that isUseable rejects is returned as
 * it was left.
 */
package com.rentarix.aihu.request.working.parser.impl.enterprise;

import com.rentarix.aihu.model.DepartInfo;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 得到所有的科室信息
 */
public class AllDepartInfoParser extends BaseParser{

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response,
			HttpURLConnection conn) throws Exception {
		List<DepartInfo> list = new ArrayList<DepartInfo>();
        JSONObject json = getResponseJson(conn);
        if (!isUseable(json, response)) {
            return response;
        }
        JSONArray array = json.optJSONArray("departs");
		if(array != null){
			DepartInfo info;int len = array.length();
			JSONObject object;
			for(int i = 0;i<len;i++){
				object = array.optJSONObject(i);
				// optInt yields 0 when isHidden is absent or not numeric, so such departments
				// count as visible; any other value drops the entry.
				if(object.optInt("isHidden") == 0) {
					info = new DepartInfo();
					info.setDepartId(object.optString("departId"));
					info.setDepartName(object.optString("departName"));
					list.add(info);
				}
			}
		}
		// The list is set even when departs is missing, so a usable response carries an empty list
		// rather than no data.
		response.setData(list);
		return response;
	}

}
