/*
 * Parses the ward patient list for the getPatientList method into a CheckWard. TABLE rows become
 * Table objects through the static parseTableList, and PAGER entries supply count and total. The
 * CheckWard is attached only when isUseable accepts the body.
 */
package com.rentarix.aihu.request.working.parser.impl.checkward;

import com.rentarix.aihu.model.CheckWard;
import com.rentarix.aihu.model.CheckWard.Pager;
import com.rentarix.aihu.model.CheckWard.Table;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckWardListParser extends BaseParser{

	@Override
	public SLDResponse doParser(HttpRequestParams params, SLDResponse response,
			HttpURLConnection conn) throws Exception {
		JSONObject json = getResponseJson(conn);
		CheckWard value = new CheckWard();
		boolean success = isUseable(json,response);
		if(success){
			if(response.isMethodKey("icallapi/DataTransmissionAPI/1.0/MobileRoundsAPI/getPatientList")){
				if(json.has("TABLE")){
					value.setTable(parseTableList(json.getJSONArray("TABLE")));
				}
				if (json.has("PAGER")) {
					JSONArray pagerArr = json.getJSONArray("PAGER");
					for (int j = 0; j < pagerArr.length(); j++) {
						JSONObject pagerObj = pagerArr.getJSONObject(j);
						// Each PAGER element holding both COUNT and TOTAL replaces the pager, so
						// the last such element wins; elements missing either key are skipped.
						Pager pager = null;
						if(pagerObj.has("COUNT")&&pagerObj.has("TOTAL")){
							pager= new Pager();
							pager.setCount(pagerObj.optInt("COUNT"));
							pager.setTotal(pagerObj.optInt("TOTAL"));
							value.setPager(pager);
						}
					}
				}
			
			}
			// Set whenever isUseable passes, even when the method key did not match, in which case
			// value is an empty CheckWard.
			response.setData(value);
		}
		return response;
	}
	
	/**
	 * Builds one Table per array element, in array order. An empty array yields an empty list, and
	 * a non-object element makes getJSONObject throw JSONException.
	 */
	public static List<Table> parseTableList(JSONArray json) throws JSONException {
		List<Table> tables = new ArrayList<Table>();
		for (int j = 0; j < json.length(); j++) {
			JSONObject tObj = json.getJSONObject(j);
			Table table = new Table();
			table.setBED_NO(tObj.optString("BED_NO"));
			table.setBED_LABEL(tObj.optString("BED_LABEL"));
			table.setNAME(tObj.optString("NAME"));
			table.setSEX(tObj.optString("SEX"));
			// Missing string keys become empty strings through optString, and a missing VISIT_ID
			// becomes 0.
			table.setVISIT_ID(tObj.optInt("VISIT_ID"));
			table.setWARD_NAME(tObj.optString("WARD_NAME"));
			table.setDEPT_CODE(tObj.optString("DEPT_CODE"));
			table.setWARD_CODE(tObj.optString("WARD_CODE"));
			table.setDEPT_NAME(tObj.optString("DEPT_NAME"));
			table.setINP_NO(tObj.optString("INP_NO"));
			table.setPATIENT_ID(tObj.optString("PATIENT_ID"));
			table.setIN_DAYS(tObj.optString("IN_DAYS"));
			table.setDATE_OF_BIRTH(tObj.optString("DATE_OF_BIRTH"));
			table.setNATION(tObj.optString("NATION"));
			table.setADMISSION_DATE_TIME(tObj.optString("ADMISSION_DATE_TIME"));
			// PREPAYMENTS falls back to 0.0 when absent or not numeric.
			table.setPREPAYMENTS(tObj.optDouble("PREPAYMENTS", 0.0));
			table.setDIAGNOSIS(tObj.optString("DIAGNOSIS"));
			table.setNURSING_CLASS_NAME(tObj.optString("NURSING_CLASS_NAME"));
			table.setCHARGE_TYPE(tObj.optString("CHARGE_TYPE"));
			table.setAGE(tObj.optString("AGE"));
			tables.add(table);
		}
		return tables;
	}

}
