/*
 * Builds a DepartmentInfo from the getDepartment response. departUrl comes from the top level, and
 * TYPE plus the DEPART object's TEXT, WARD_NAME, WARD and CODE come from the DATA object. No
 * isUseable check is made, and the DepartmentInfo is attached in every case, left empty when the
 * method key or DATA is missing.
 */
package com.rentarix.aihu.request.working.parser.impl.checkward;

import com.rentarix.aihu.model.DepartmentInfo;
import com.rentarix.aihu.model.DepartmentInfo.Data;
import com.rentarix.aihu.model.DepartmentInfo.Depart;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class DefaultDepartmentInfoParser extends BaseParser{

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response,
			HttpURLConnection conn) throws Exception {
		
		JSONObject json = getResponseJson(conn);
		DepartmentInfo value = new DepartmentInfo();
		if(response.isMethodKey("icallapi/DataTransmissionAPI/1.0/MobileRoundsAPI/getDepartment")){
			if(json.has("DATA")){
				value.setDepartUrl(json.optString("departUrl"));
				Data data = new Data();
				Depart depart = new Depart();
				JSONObject datajson = json.getJSONObject("DATA");
				// DATA must be an object holding a DEPART object; otherwise getJSONObject throws
				// and the exception leaves doParser.
				JSONObject departjson = datajson.getJSONObject("DEPART");
				depart.setText(departjson.optString("TEXT"));
				depart.setWardName(departjson.optString("WARD_NAME"));
				depart.setWard(departjson.optString("WARD"));
				depart.setCode(departjson.optString("CODE"));
				data.setDepart(depart);
				data.setType(datajson.optString("TYPE"));
				value.setData(data);
				
			}
		}
		response.setData(value);
		return response;
	}

}
