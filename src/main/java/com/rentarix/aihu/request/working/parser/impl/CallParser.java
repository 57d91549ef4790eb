/*
 * Turns a JSON response into data only for one call method. When the body passes isUseable and the
 * response's method key is "icallapi/system/3.0.0/call", the whole root JSONObject becomes the
 * data.
 */
package com.rentarix.aihu.request.working.parser.impl;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * <p>标题:呼叫对象转换器 </p>
 */
public class CallParser extends BaseParser {

    @Override
    public SLDResponse doParser(HttpRequestParams requestParams,
                                   SLDResponse generateResponse, HttpURLConnection connection) throws Exception {
        JSONObject root = getResponseJson(connection);
        if (isUseable(root, generateResponse)) {
            // Any other method key leaves the data unset even though the body was accepted.
            if (generateResponse.isMethodKey("icallapi/system/3.0.0/call"))
                generateResponse.setData(root);
        }
        return generateResponse;
    }


}
