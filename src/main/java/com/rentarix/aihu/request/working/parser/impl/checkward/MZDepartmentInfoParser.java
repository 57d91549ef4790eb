/*
 * Builds a DepartmentInfo from any body with a DATA object, taking departUrl from the top level
 * and TYPE plus DEPART's TEXT, WARD_NAME, WARD and CODE from inside DATA. It checks neither the
 * method key nor isUseable, and always attaches the DepartmentInfo, left empty when DATA is
 * absent.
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

public class MZDepartmentInfoParser extends BaseParser{

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response,
			HttpURLConnection conn) throws Exception {
		
		JSONObject json = getResponseJson(conn);
		DepartmentInfo value = new DepartmentInfo();
		if(json.has("DATA")){
			value.setDepartUrl(json.optString("departUrl"));
			Data data = new Data();
			Depart depart = new Depart();
			JSONObject datajson = json.getJSONObject("DATA");
			// A DATA value that is not an object, or that lacks a DEPART object, makes
			// getJSONObject throw out of doParser.
			JSONObject departjson = datajson.getJSONObject("DEPART");
			depart.setText(departjson.optString("TEXT"));
			depart.setWardName(departjson.optString("WARD_NAME"));
			depart.setWard(departjson.optString("WARD"));
			depart.setCode(departjson.optString("CODE"));
			data.setDepart(depart);
			data.setType(datajson.optString("TYPE"));
			value.setData(data);
			
		}
		response.setData(value);
		return response;
	}

}
