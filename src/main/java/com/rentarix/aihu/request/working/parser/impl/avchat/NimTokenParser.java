/*
 * Extracts the token string from a usable response as the response data. optString yields an empty
 * string when token is absent.
 */
package com.rentarix.aihu.request.working.parser.impl.avchat;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class NimTokenParser extends BaseParser {

    @Override
    public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection connection) throws Exception {
        JSONObject result = this.getResponseJson(connection);
        if (isUseable(result, response)) {
            String token = result.optString("token");
            response.setData(token);
        }
        return response;
    }
}
