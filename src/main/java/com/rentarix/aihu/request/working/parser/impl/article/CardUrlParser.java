/*
 * Reads the "htmlUrl" string from an accepted JSON body and sets it as the response data.
 */
package com.rentarix.aihu.request.working.parser.impl.article;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class CardUrlParser extends BaseParser {

    @Override
    public SLDResponse doParser(HttpRequestParams requestParams, SLDResponse generateResponse, HttpURLConnection connection) throws Exception {
        JSONObject root = getResponseJson(connection);
        if (isUseable(root, generateResponse)) {
            // optString yields "" when "htmlUrl" is absent.
            generateResponse.setData(root.optString("htmlUrl"));
        }
        return generateResponse;
    }
}
