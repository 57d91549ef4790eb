/*
 * Reads a consultation member list response. It stores any newVersion in the GetConsultationData
 * singleton and returns the list entries joined by commas as the response data.
 */
package com.rentarix.aihu.request.working.parser.impl.clinic;

import android.text.TextUtils;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.request.complex.impl.GetConsultationData;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.TypeParseUtil;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：服务器端获取会诊成员列表返回结果
 */
public class GetConsultationMemberListParser extends BaseParser {

    @Override
    public SLDResponse doParser(HttpRequestParams request, SLDResponse response, HttpURLConnection conn) throws Exception {
        JSONObject result = getResponseJson(conn);

        if (isUseable(result, response)) {
            // An empty newVersion is ignored; any other value is converted by
            // TypeParseUtil.parseInt.
            if (result.has("newVersion") && !TextUtils.isEmpty(result.optString("newVersion"))){
                GetConsultationData.getInstance().setNewVersion(TypeParseUtil.parseInt(result.optString("newVersion")));
            }

            if (result.has("list")) {
                JSONArray jsonArray = result.getJSONArray("list");
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < jsonArray.length(); i++) {
                    sb.append(jsonArray.getString(i));
                    sb.append(",");
                }
                // The last character, which is the trailing comma, is dropped, so ["a","b"] gives
                // "a,b"; an empty list leaves the data as it was.
                if (!TextUtils.isEmpty(sb)) {
                    String members = sb.subSequence(0, sb.length() - 1).toString();
                    response.setData(members);
                }
            }
        }
        return response;
    }
}
