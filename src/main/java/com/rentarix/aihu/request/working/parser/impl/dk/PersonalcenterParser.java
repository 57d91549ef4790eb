/*
 * Reads the raw response body and parses it into a JSON object that becomes the response data. For
 * the LOGIN step it also adds the joined Set-Cookie headers to that object and caches the user id
 * in DKCacheInfo. getCookies also copies two cookie entries into static fields of DKProductRequest
 * when enough cookies arrive. Unlike the other parsers here, no isUseable check is made.
 */
package com.rentarix.aihu.request.working.parser.impl.dk;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.model.dk.DKCacheInfo;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.request.DKStepName;
import com.rentarix.aihu.request.working.request.impl.DKProductRequest;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.StringUtil;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName PersonalcenterParser
 * @Description 考试模块登陆解析
 **/
@NBSInstrumented
public class PersonalcenterParser extends BaseParser {

    /**
     * Cookie的key
     */
    private static final String COOKIE_KEY = "Set-Cookie";

    @Override
    public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection conn) throws Exception {
        String results = StringUtil.convertStreamToString(conn.getInputStream());
        // An empty body skips all of the handling and returns the response untouched.
        if (!TextUtils.isEmpty(results)) {
            JSONObject jsonResponse = null;
            try {
                jsonResponse = NBSJSONObjectInstrumentation.init(results);
            } catch (JSONException e) {
                // A body that is not a JSON object leaves jsonResponse null, so the data is set to
                // null and the login handling below is skipped.
                e.printStackTrace();
            }
            response.setData(jsonResponse);

            if(DKStepName.LOGIN.equals(response.getMethodKey()) && jsonResponse != null){
                String cookie = getCookies(conn);
                // The cookie string is stored under the header name itself, on the same object
                // that was just passed to setData.
                jsonResponse.put(COOKIE_KEY, cookie);
                // Comes after setData because saveLoginPhpUserID reads the user id back through
                // obtainData, from request.userid.
                saveLoginPhpUserID(response);//保存登录用户ID
            }
        }
        return response;
    }
    /**
     * getCookies
     * @Description 获取Cookie信息
     * @return String
     */
    private String getCookies(HttpURLConnection conn) {
        List<String> cookies = conn.getHeaderFields().get(COOKIE_KEY);
        StringBuilder sb = new StringBuilder();
        // No Set-Cookie header yields an empty string.
        if (cookies == null) {
            return sb.toString();
        }
        // The entries at indexes 4 and 5 are copied only when there are seven or more cookies;
        // with six or fewer the static fields keep their earlier values.
        if(cookies.size()>6){
            DKProductRequest.exam_psid=cookies.get(4);
            DKProductRequest.exam_currentuser=cookies.get(5);
        }
        // Cookies are joined with no separator, e.g. "a=1" and "b=2" give "a=1b=2".
        for (String cookie : cookies) {
            sb.append(cookie);
        }
        return sb.toString();
    }


    /**
     * 保存登录的用户的UserID
     */
    private void saveLoginPhpUserID(SLDResponse response){
        try {
            // A missing request object or userid throws; the error is printed and the login
            // response still returns normally.
            JSONObject userInfo = response.obtainData(JSONObject.class).getJSONObject("request");
            String uerid = userInfo.getString("userid");
            DKCacheInfo.get().setLoginExamServerUserId(uerid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
