/*
 * Parses a login-style response: when isUseable accepts it, the whole JSON object becomes the
 * response data, and for the LOGIN_BY_JAVA step the user id is first cached in DKCacheInfo.
 */
package com.rentarix.aihu.request.working.parser.impl.dk;

import com.rentarix.aihu.model.dk.DKCacheInfo;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.request.DKStepName;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * @ClassName JavaLoginParser
 * @Description java登录解析类
 **/
public class JavaLoginParser extends BaseParser {

    @Override
    public SLDResponse doParser(HttpRequestParams request, SLDResponse sldResponse, HttpURLConnection conn) throws Exception {
        JSONObject jsonObject = getResponseJson(conn);
        if(isUseable(jsonObject,sldResponse)){
            //java登录时记录登录用户ID
            if(DKStepName.LOGIN_BY_JAVA.equals(sldResponse.getMethodKey())){
                saveLoginJavaUserID(jsonObject);
            }
            sldResponse.setData(jsonObject);
        }
        return sldResponse;
    }

    private void saveLoginJavaUserID(JSONObject jsonObject){
        try {
            // A missing userInfo object or id throws here; the failure is printed and swallowed,
            // so doParser still sets the data.
            JSONObject userinfo = jsonObject.getJSONObject("userInfo");
            String uerid = userinfo.getString("id");
            DKCacheInfo.get().setJavaLoginUserId(uerid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
