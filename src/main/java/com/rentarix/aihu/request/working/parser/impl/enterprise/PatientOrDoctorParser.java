/*
 * Turns a list of my doctors or patients into one comma-joined string for the response data. It
 * also saves the list's newVersion into the doctor cache or the patient cache, chosen by the
 * response's method key. A response without newVersion returns before either step.
 */
package com.rentarix.aihu.request.working.parser.impl.enterprise;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.request.complex.impl.GetMyDoctorsListData;
import com.rentarix.aihu.request.working.request.complex.impl.GetMyPatientsListData;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.TypeParseUtil;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取我的医生或患者列表
 *
 */
@NBSInstrumented
public class PatientOrDoctorParser extends BaseParser {
    @Override
    public SLDResponse doParser(HttpRequestParams params,
                                SLDResponse response, HttpURLConnection connection) throws Exception {
        JSONObject json = getResponseJson(connection);
        if (!isUseable(json, response)) {
            return response;
        }
        if(!json.has("newVersion")){
            return response;
        }
        if (json.has("list")) {
            // The list field holds JSON array text, so it is read as a string and then parsed.
            JSONArray array = NBSJSONArrayInstrumentation.init(json.optString("list"));
            String data = "";
            for(int i=0;i<array.length();i++){
                data+=array.get(i).toString()+",";
            }
            // Elements are joined with commas and the final comma is dropped, so [3,5] becomes
            // "3,5"; an empty array leaves the data unset.
            if(data.length()>0)
            response.setData(data.substring(0,data.length()-1));
        }
        // Any other method key skips the version update.
        if(response.isMethodKey("getMyDoctorList")){
            GetMyDoctorsListData.getInstance().setNewVersion(TypeParseUtil.parseInt(json.optString("newVersion")));
        }else if(response.isMethodKey("getMySickList")){
            GetMyPatientsListData.getInstance().setNewVersion(TypeParseUtil.parseInt(json.optString("newVersion")));
        }
        return response;
    }
}
