/*
 * Reads the "cardIds" value from an accepted JSON body and sets it as the response data.
 */
package com.rentarix.aihu.request.working.parser.impl.article;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * <p/>
 * 根据素材id获取关联卡片信息列表
 */
public class MaterialInfoParser extends BaseParser {

    @Override
    public SLDResponse doParser(HttpRequestParams requestParams, SLDResponse generateResponse, HttpURLConnection connection) throws Exception {
        JSONObject root = getResponseJson(connection);
        if (isUseable(root, generateResponse)) {
            // The value is kept as one string, not split into separate ids, and it is "" when the
            // key is absent.
            generateResponse.setData(root.optString("cardIds"));
        }
        return generateResponse;
    }
}
