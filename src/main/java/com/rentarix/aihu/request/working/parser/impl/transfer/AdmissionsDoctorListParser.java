/*
 * Turns the reply's doctorList array into a list of AdmissionsDoctor objects with
 * DataUtil.bindData and sets it as the response data. An unusable reply sets the data to null.
 */
package com.rentarix.aihu.request.working.parser.impl.transfer;

import com.rentarix.aihu.model.AdmissionsDoctor;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DataUtil;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询挂号医师列表
 * 
 * 
 */
public class AdmissionsDoctorListParser extends BaseParser {

	@Override
	public SLDResponse doParser(HttpRequestParams params,
			SLDResponse response, HttpURLConnection connection) throws Exception {
		JSONObject data = getResponseJson(connection);
		if (isUseable(data, response)) {
			// getJSONArray throws if doctorList is missing, so a usable reply without it fails
			// doParser.
			JSONArray jsonArray = data.getJSONArray("doctorList");
			// The whole data object is passed along with the array.
			List<AdmissionsDoctor> handlePatientList = DataUtil.bindData(
					AdmissionsDoctor.class, jsonArray, data);
			response.setData(handlePatientList);
		}else {
			response.setData(null);
		}
		return response;
	}

}
