/*
 * Stores a company's department visibility rules and its senior executive list in the local
 * database, then sets the response data to true. Hidden departments arrive as JSON array text
 * inside a string field and are parsed before each entry is written. Executives arrive as one
 * comma-separated string.
 */
package com.rentarix.aihu.request.working.parser.impl.enterprise;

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
 * 得到科室权限：包括不显示的科室以及高管
 *
 */
@NBSInstrumented
public class GetCompanyDepartAuthParser extends BaseParser{
    @Override
    public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection conn) throws Exception {
        JSONObject json = getResponseJson(conn);
        if (!isUseable(json, response)) {
            return response;
        }
        // optString gives an empty string for a missing key, so an absent or empty hiddenDepartId
        // skips this whole block.
        if(!TextUtils.isEmpty(json.optString("hiddenDepartId"))) {
            JSONArray hiddenDeparts = NBSJSONArrayInstrumentation.init(json.optString("hiddenDepartId"));
            //存储不显示的科室
            for (int i = 0; i < hiddenDeparts.length(); i++) {
                JSONObject hiddenDepart = hiddenDeparts.getJSONObject(i);
                // String.valueOf over opt keeps the id whether the server sends it as a number or
                // as a string, so 12 becomes "12".
                DepartSQLManager.getInstance().insertOrUpdateIsHidden(String.valueOf(hiddenDepart.opt("departId")), hiddenDepart.optString("visibleDepartId"));
            }
        }
        if(!TextUtils.isEmpty(json.optString("seniorExecutive"))){
            //存储高管
            String[] officers = json.optString("seniorExecutive").split(",");
            // A value such as "v1,v2" splits into two entries, and each one is written by its own
            // call.
            for(int i=0;i<officers.length;i++){
                EmployeeSQLManager.getInstance().insertOrUpdateSeniorExecutive(officers[i]);
            }
        }
        response.setData(new Boolean(true));
        return response;
    }

}
