/*
 * Wraps a call to another API inside one forwarding request. The target API name, a parameter
 * string the caller has already serialized, and the HTTP method go into a map that is sent to
 * dataTrans, and the caller's own parser reads the reply.
 */
package com.rentarix.aihu.request.working.request.impl;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.request.BaseRequest;

import java.util.HashMap;

/**
 * Description：数据转发服务
 */
public class TransRequest extends BaseRequest {

    public static void trans(String apiName, String params, BaseParser parser,
                             SLDUICallback uiCallback) {
        // The short overload defaults the request method to "POST".
        trans(apiName, params, "POST", parser, uiCallback);
    }

    /**
     * 数据转发
     * @param apiName 转发的接口名
     * @param params 转发参数（String格式）
     * @param requestMethod 请求方式
     * @param parser 处理返回值
     * @param uiCallback
     */
    public static void trans(String apiName, String params, String requestMethod,
                             BaseParser parser, SLDUICallback uiCallback) {
        HashMap<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("apiName", apiName);
        // params is one string rather than a map, so the caller has to serialize it before the
        // call; it is nested under the key params.
        requestParams.put("params", params);
        requestParams.put("requestMethod", requestMethod);
        addTask("icallapi/DataTransmissionAPI/1.0/dataTrans", requestParams, parser,
                uiCallback);
    }
}
