/*
 * Takes the "DATA" object from the response JSON and stores its text as the response data.
 */
package com.rentarix.aihu.request.working.parser.impl.clinic;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.common.log.L;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * @ClassName GetEmergencyDetail
 * @Description 获取急救详情
 **/
@NBSInstrumented
public class GetEmergencyDetail extends BaseParser {


    @Override
    public SLDResponse doParser(HttpRequestParams request, SLDResponse sldResponse, HttpURLConnection conn) throws Exception {
       JSONObject jsonObject = getResponseJson(conn);
        // A missing or non-object "DATA" makes getJSONObject throw; the exception is only logged,
        // and the response returns with whatever data it already held.
        try {
            JSONObject newObj = jsonObject.getJSONObject("DATA");
            sldResponse.setData(newObj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(newObj) : newObj.toString());
        } catch (Exception e) {
            L.e(e.toString());
        }
        return sldResponse;
    }
}
