/*
 * For the History/RecordQuery method, builds a SickHistory from CODE, MESSAGE and the DATA object.
 * DATA's NAME, ID_NO and SEX go into a SickInfo, and its ITEMS array becomes a list of
 * SickInhisInfo. isUseable is not called, and the SickHistory is attached whenever the method key
 * matches.
 */
package com.rentarix.aihu.request.working.parser.impl.checkward;

import android.text.TextUtils;

import com.rentarix.aihu.model.SickHistory;
import com.rentarix.aihu.model.SickInfo;
import com.rentarix.aihu.model.SickInhisInfo;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SickHistoryInfoParser extends BaseParser{

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response,
			HttpURLConnection conn) throws Exception {
	
		JSONObject json = getResponseJson(conn);
		SickHistory value = new SickHistory();
		SickInfo sickInfo=new SickInfo();
		List<SickInhisInfo>records=new ArrayList<SickInhisInfo>();
		if(response.isMethodKey("icallapi/DataTransmissionAPI/1.0/MobileRoundsAPI/History/RecordQuery")){
			// Parsing is skipped when DATA is absent or its string form is empty.
			if(json.has("DATA")&&!TextUtils.isEmpty(json.optString("DATA"))){
				try {
					value.setCode(json.optInt("CODE"));
					value.setMessage(json.optString("MESSAGE"));
					JSONObject jsonObj=json.getJSONObject("DATA");
					sickInfo.setName(jsonObj.optString("NAME"));
					sickInfo.setId_no(jsonObj.optString("ID_NO"));
					sickInfo.setSex(jsonObj.optString("SEX"));
					JSONArray jsonArray=jsonObj.getJSONArray("ITEMS");
					for (int i = 0; i < jsonArray.length(); i++) {
						SickInhisInfo info=new SickInhisInfo();
						JSONObject job=jsonArray.getJSONObject(i);						
						// Each item uses getString, so a missing INP_NO, URL, ADMISSION_DATE or
						// HOS_DAY throws JSONException and abandons the remaining items.
						info.setInp_no(job.getString("INP_NO"));
						info.setUrl(job.getString("URL"));
						info.setAdmission_date(job.getString("ADMISSION_DATE"));
						info.setHos_day(job.getString("HOS_DAY"));
						records.add(info);
					}
					sickInfo.setItems(records);
					value.setData(sickInfo);
				} catch (JSONException e) {				
					e.printStackTrace();
				}
			}
				
			response.setData(value);
		}
		return response;
	}

}
