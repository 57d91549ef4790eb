/*
 * Records the other party's connection status from the response under their voip id, and returns
 * that voip as the response data.
 */
package com.rentarix.aihu.request.working.parser.impl.enterprise;

import com.rentarix.aihu.db.manager.ConnectSQLManager;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.TypeParseUtil;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 获取对方的连接状态
 *
 */
public class GetFollowListParser extends BaseParser {
    @Override
    public SLDResponse doParser(HttpRequestParams params,
                                SLDResponse response, HttpURLConnection connection) throws Exception {
        JSONObject json = getResponseJson(connection);
        if (!isUseable(json, response)) {
            return response;
        }
        // Both keys are needed; if either one is absent, the response comes back with no data set
        // and nothing is stored.
        if (!json.has("connectStatus") || !json.has("otherVoip")) {
            return response;
        }
        String otherVoip = json.optString("otherVoip");
        int status = TypeParseUtil.parseInt(json.optString("connectStatus"));
        // The trailing 0L is a fixed value, not one taken from the response.
        ConnectSQLManager.getInstance().insertOrUpdateConnectStatus(otherVoip, status, 0L);
        response.setData(otherVoip);
        return response;
    }
}
