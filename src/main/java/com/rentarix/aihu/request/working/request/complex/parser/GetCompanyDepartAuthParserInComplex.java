/*
 * Marks hidden departments and senior executives in the local database from the response's
 * hiddenDepartId and seniorExecutive values.
 */
package com.rentarix.aihu.request.working.request.complex.parser;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.rentarix.aihu.db.manager.DepartSQLManager;
import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *   获取公司隐藏部门
 */
@NBSInstrumented
public class GetCompanyDepartAuthParserInComplex extends BaseParser {
	@Override
	public SLDResponse doParser(HttpRequestParams httpRequestParams, SLDResponse sldResponse, HttpURLConnection connection) throws Exception {
		JSONObject jsonObject =  getResponseJson(connection);
		if(isUseable(jsonObject,sldResponse)){
			if(!TextUtils.isEmpty(jsonObject.optString("hiddenDepartId"))){
				// hiddenDepartId holds a JSON array as text, so it is parsed a second time.
				// departId goes through opt and String.valueOf, so both numeric and string ids
				// work.
				JSONArray array = NBSJSONArrayInstrumentation.init(jsonObject.optString("hiddenDepartId"));
				for (int i=0;i<array.length();i++){
					JSONObject hiddenDepart = array.getJSONObject(i);
					DepartSQLManager.getInstance().insertOrUpdateIsHidden(String.valueOf(hiddenDepart.opt("departId")), hiddenDepart.optString("visibleDepartId"));
				}
			}
			if(!TextUtils.isEmpty(jsonObject.optString("seniorExecutive"))){
				// seniorExecutive is a comma-separated list, and each entry is passed on without
				// trimming.
				String str[] = jsonObject.optString("seniorExecutive").split(",");
				for (int i=0;i<str.length;i++){
					EmployeeSQLManager.getInstance().insertOrUpdateSeniorExecutive(str[i]);
				}
			}

			// Set whenever the response is usable, even if both keys are empty.
			sldResponse.setData(new Boolean(true));
		}
		return sldResponse;
	}
}
