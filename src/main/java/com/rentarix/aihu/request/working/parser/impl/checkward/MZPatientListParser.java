/*
 * Parses a useable patient list response into MzPatientInfos. TABLE rows are mapped to
 * MzPatientInfo by DataUtil.bindData, and PAGER supplies count and total.
 */
package com.rentarix.aihu.request.working.parser.impl.checkward;

import com.rentarix.aihu.model.MzPatientInfo;
import com.rentarix.aihu.model.MzPatientInfos;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DataUtil;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MZPatientListParser extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response,
			HttpURLConnection conn) throws Exception {
		JSONObject json = getResponseJson(conn);
		MzPatientInfos value = new MzPatientInfos();
		boolean success = isUseable(json,response);
		if(success){
			if(json.has("TABLE")){
				// bindData receives both the TABLE array and the full response body.
				List<MzPatientInfo> array = DataUtil.bindData(MzPatientInfo.class,json.getJSONArray("TABLE"), json);							
				value.setDatas(array);
			}
			if (json.has("PAGER")) {
				JSONArray pagerArr = json.getJSONArray("PAGER");
				for (int j = 0; j < pagerArr.length(); j++) {
					JSONObject pagerObj = pagerArr.getJSONObject(j);
					// Each PAGER element carrying COUNT and TOTAL overwrites cnt and total, so the
					// last complete element wins.
					if(pagerObj.has("COUNT")&&pagerObj.has("TOTAL")){
						value.setCnt(pagerObj.optInt("COUNT"));
						value.setTotal(pagerObj.optInt("TOTAL"));
					}
				}
			}
			// Data is set on any useable body, even when neither TABLE nor PAGER is present.
			response.setData(value);
		}
		return response;
	}
	

}
