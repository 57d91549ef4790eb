/*
 * Turns a JSON error body into an ErrorCode holding its message and code strings.
 */
package com.rentarix.aihu.module.pay.util;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.rentarix.aihu.module.pay.bean.ErrorCode;

import org.json.JSONObject;

@NBSInstrumented
public class ErrorMsgParser {
    /**
     * 解析错误消息
     */
    public static ErrorCode getErrorMsg(String result) throws Exception {
        // Empty or null input yields null rather than an empty ErrorCode; nothing is caught here,
        // so a parsing exception reaches the caller through throws Exception.
        if (TextUtils.isEmpty(result))
            return null;
        ErrorCode errorCode = new ErrorCode();
        JSONObject object = NBSJSONObjectInstrumentation.init(result);
        // A field stays unset when its key is absent; optString turns a numeric code such as 500
        // into "500".
        if (object.has("message"))
            errorCode.setMessage(object.optString("message"));
        if (object.has("code"))
            errorCode.setCode(object.optString("code"));
        return errorCode;
    }
}
