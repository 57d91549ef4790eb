/*
 * Checks that a search response is usable and then sets true as the response data; nothing from
 * the response body is stored or returned.
 */
package com.rentarix.aihu.request.working.parser.impl.enterprise;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 查询名字
 */
public class HosUnitSearchParser extends BaseParser {
    @Override
    public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection connection) throws Exception {
        JSONObject json = getResponseJson(connection);
        if (!isUseable(json, response)) {
            return response;
        }
        json.optJSONArray("userList");
        response.setData(true);
        return response;
    }
}
