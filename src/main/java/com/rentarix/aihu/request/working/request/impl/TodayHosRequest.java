/*
 * Requests the hospital settings for the company id stored in the personal info table, and the
 * latest resource URL for a given hospital. Each request is sent through BaseRequest.addTask with
 * its own parser.
 */
package com.rentarix.aihu.request.working.request.impl;

import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.parser.impl.workbench.GetHospitalSettingParser;
import com.rentarix.aihu.request.working.parser.impl.workbench.QueryLatestResourceUrlParser;
import com.rentarix.aihu.request.working.request.BaseRequest;

import java.util.HashMap;

public class TodayHosRequest extends BaseRequest {

    public static void getHospitalSetting(SLDUICallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // compId is read from PersonalInfoSQLManager under comp_id on every call, so it holds
        // whatever value is stored at that moment.
        params.put("compId", PersonalInfoSQLManager.getInstance().get("comp_id"));
        addTask("icallapi/DataTransmissionAPI/1.0/getHospitalSetting", params,new GetHospitalSettingParser(), callback);
    }


    public static void queryLatestResourceUrl(String hospitalId, SLDUICallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The caller's hospitalId is sent unchanged; nothing stored locally is used.
        params.put("hospitalId", hospitalId);
        addTask("icallapi/DataTransmissionAPI/1.0/TodayHospitalAPI/queryLatestResourceUrl", params, new QueryLatestResourceUrlParser(),callback);
    }
}
