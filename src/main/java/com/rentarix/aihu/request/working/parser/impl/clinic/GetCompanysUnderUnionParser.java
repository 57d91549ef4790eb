/*
 * Reads the rows array of a company list response into CompanyInfo objects holding id, name and
 * hospital level, and returns them as the response data.
 */
package com.rentarix.aihu.request.working.parser.impl.clinic;

import com.rentarix.aihu.model.CompanyInfo;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCompanysUnderUnionParser extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams request,SLDResponse response,HttpURLConnection conn) throws Exception{
		JSONObject jsonObject = getResponseJson(conn);
		// The list is set as data even when the response is not usable, so callers then get an
		// empty list rather than null.
		List<CompanyInfo> list = new ArrayList<CompanyInfo>();
		if(isUseable(jsonObject, response)){
			JSONArray jsonArray = jsonObject.optJSONArray("rows");
			
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject company= jsonArray.optJSONObject(i);
				CompanyInfo companyInfo = new CompanyInfo();
				// optInt yields 0 for a missing or non-numeric id, which is stored as "0".
				companyInfo.setCompId(company.optInt("companyId")+"");
				companyInfo.setCompanyName(company.optString("companyName"));
				companyInfo.setHospitalLevel(company.optString("hospitalLevel"));
				list.add(companyInfo);
			}
		}
		response.setData(list);
		return response;
	}
}
