/*
 * Passes the response JSON straight through as the data after logging it, and shows the server's
 * message in a toast when the code field equals one fixed value.
 */
package com.rentarix.aihu.request.working.parser.impl.dk;

import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.ToastUtil;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * @ClassName VueToJavaParser
 * @Description vue返回java解析
 **/
@NBSInstrumented
public class VueToJavaParser extends BaseParser {

    @Override
    public SLDResponse doParser(HttpRequestParams request, SLDResponse sldResponse, HttpURLConnection conn) throws Exception {
        JSONObject jsonObject = getResponseJson(conn);
        Log.e("jsonhaha=====", jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString());
        // The data is set before the code is checked and without isUseable, so callers receive the
        // JSON even for an error code.
        sldResponse.setData(jsonObject);
        String code = jsonObject.optString("code");
        if ("500009".equals(code)) {//提示服务端返回的信息
            // optString yields "" when message is missing, so the toast text can be empty.
            String errorInfo = jsonObject.optString("message");
            ToastUtil.shows(errorInfo);
        }
        return sldResponse;
    }
}
