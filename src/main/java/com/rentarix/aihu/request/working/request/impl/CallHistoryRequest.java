/*
 * Queues call-history work and outgoing call requests. The three dial-record methods pass a code,
 * an optional parameter map and a dial query object to BaseRequest.addTask. call sends the caller
 * and callee identifiers to the icallapi call endpoint, with CallParser handling the reply.
 */
package com.rentarix.aihu.request.working.request.impl;

import android.text.TextUtils;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.local.impl.dial.DeleteDialsByIds;
import com.rentarix.aihu.request.working.local.impl.dial.QueryDials;
import com.rentarix.aihu.request.working.local.impl.dial.QueryDialsByPhoneNumber;
import com.rentarix.aihu.request.working.parser.impl.CallParser;
import com.rentarix.aihu.request.working.request.BaseRequest;

import java.util.HashMap;

/**
 * 通话相关请求
 */
public class CallHistoryRequest extends BaseRequest{

    public static void queryDials(SLDUICallback callback) {
        addTask("0X005001", null, new QueryDials(), callback);
    }

    public static void deleteDialsByIds(String[] ids,SLDUICallback callback) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("ids", ids);
        addTask("0X005002", params, new DeleteDialsByIds(), callback);
    }

    public static void queryDialsByPhoneNumber(String phone,int size,SLDUICallback callback) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("phone", phone);
        // The size argument is sent under the key limit.
        params.put("limit", size);
        addTask("0X005003", params, new QueryDialsByPhoneNumber(), callback);
    }

    public static void call(String myVoip, String voip, String phone, SLDUICallback callback) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("myVoip", myVoip);
        // myVoip is always sent, while phone and yourVoip are added only when non-empty. If both
        // are empty, the request carries myVoip alone.
        if(!TextUtils.isEmpty(phone)){
            params.put("phone", phone);
        }
        if(!TextUtils.isEmpty(voip)){
            params.put("yourVoip", voip);
        }
        addTask("icallapi/system/3.0.0/call", params, new CallParser(), callback);
    }
}
