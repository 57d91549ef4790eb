/*
 * Maps a useable response body onto a MedicalHistroy by copying each known key that is present,
 * then attaches it as data. Some keys are renamed on the way: medicalHistoryDescribe goes to
 * description, photoCode to imageUrl and createMedicalTime to time.
 */
package com.rentarix.aihu.request.working.parser.impl.checkward;

import com.rentarix.aihu.model.MedicalHistroy;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class MedicalHistroyParser extends BaseParser{

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response,
			HttpURLConnection conn) throws Exception {
		JSONObject json=getResponseJson(conn);
		boolean isSuccess=isUseable(json, response);
		if(!isSuccess){
			return response;
		}
		// No method key is checked, so any useable body yields a MedicalHistroy. Fields whose keys
		// are missing are left unset rather than set to empty strings.
		MedicalHistroy model=new MedicalHistroy();
		if(json.has("id")){
			model.setId(json.optString("id"));
		}
		if(json.has("patientId")){
			model.setPatientId(json.optString("patientId"));
		}
		if(json.has("visitId")){
			model.setVisitId(json.optString("visitId"));
		}
		if(json.has("inpNo")){
			model.setInpNo(json.optString("inpNo"));
		}
		if(json.has("menuCode")){
			model.setMenuCode(json.optString("menuCode"));
		}
		if(json.has("medicalHistoryDescribe")){
			model.setDescription(json.optString("medicalHistoryDescribe"));
		}
		if(json.has("photoCode")){
			model.setImageUrl(json.optString("photoCode"));
		}
		if(json.has("createMedicalTime")){
			model.setTime(json.optString("createMedicalTime"));
		}
		response.setData(model);
		return response;
	}

}
