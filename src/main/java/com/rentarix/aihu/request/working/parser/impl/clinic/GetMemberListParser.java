/*
 * Reads a member-list response once isUseable accepts it. An optional newVersion is pushed to the
 * GetConsultationAdviceDate singleton, and the "list" array is flattened into one comma-separated
 * string used as the response data.
 */
package com.rentarix.aihu.request.working.parser.impl.clinic;

import android.text.TextUtils;

import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.request.complex.impl.GetConsultationAdviceDate;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.TypeParseUtil;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取成员列表的解析
 *
 */
public class GetMemberListParser extends BaseParser {

    @Override
    public SLDResponse doParser(HttpRequestParams request, SLDResponse sldResponse, HttpURLConnection conn) throws Exception {
        JSONObject jsonObject = getResponseJson(conn);
        if (isUseable(jsonObject, sldResponse)) {
            // 更新版本
            if (jsonObject.has("newVersion") && !TextUtils.isEmpty(jsonObject.optString("newVersion"))) {
                GetConsultationAdviceDate.getInstance().setNewVersion(TypeParseUtil.parseInt(jsonObject.optString("newVersion")));
            }
            if (jsonObject.has("list")) {

                JSONArray jsonArray = jsonObject.getJSONArray("list");
                // Each element is appended with a comma after it, e.g. ["a","b"] builds "a,b,",
                // and the last character is then cut to give "a,b".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < jsonArray.length(); i++) {
                    sb.append(jsonArray.getString(i));
                    sb.append(",");
                }
                // An empty list leaves the buffer empty, so the data stays unset rather than
                // becoming "".
                if(!TextUtils.isEmpty(sb)){
                    String resultData = sb.subSequence(0, sb.length() - 1).toString();
                    sldResponse.setData(resultData);
                }
            }
        }
        return sldResponse;
    }
}
