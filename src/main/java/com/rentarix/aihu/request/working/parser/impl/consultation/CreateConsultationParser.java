/*
 * Turns a create-consultation response into a map of groupId and consultationId, set as the
 * response data only when isUseable accepts the JSON.
 */
package com.rentarix.aihu.request.working.parser.impl.consultation;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 创建会诊的解析
 *
 */
public class CreateConsultationParser extends BaseParser {

    @Override
    public SLDResponse doParser(HttpRequestParams request, SLDResponse sldResponse, HttpURLConnection conn) throws Exception {
        JSONObject jsonObject = getResponseJson(conn);
        if(isUseable(jsonObject,sldResponse)){
            Map _map = new HashMap();
            // optString puts "" in the map for a missing key, so both keys are present whenever
            // the map is set.
            _map.put("groupId", jsonObject.optString("groupId"));
            _map.put("consultationId", jsonObject.optString("consultationId"));
            sldResponse.setData(_map);
        }
       return sldResponse;
    }
}
