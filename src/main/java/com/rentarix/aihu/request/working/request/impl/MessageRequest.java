/*
 * Message lookups come in two kinds. The two queries by contact both go to "0X006003" with the
 * same map and differ only in the handler object, QueryMessages or QueryMessagesByDesc.
 * Single-message lookups go through dataEntranceByRedis with stepName getMsgById. The one-argument
 * getMessageById delegates to the overload that takes a parser, supplying GetSystemNomralMsgById,
 * so callers needing a different reply shape pass their own BaseParser.
 */
package com.rentarix.aihu.request.working.request.impl;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.local.impl.message.QueryMessages;
import com.rentarix.aihu.request.working.local.impl.message.QueryMessagesByDesc;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.parser.impl.message.GetSystemNomralMsgById;
import com.rentarix.aihu.request.working.request.BaseRequest;

import java.util.HashMap;

public class MessageRequest extends BaseRequest {

    /**
     * @category 消息查询
     */
    public static void queryMessages(String contactId, SLDUICallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("contactId", contactId);
        // Both contact queries send this same code and map, so only the handler passed here
        // distinguishes this call from queryMessagesByDesc.
        addTask("0X006003", map, new QueryMessages(), callback);
    }

    /**
     * @category 消息查询，按发送时间降序排序，返回最近发送的消息
     */
    public static void queryMessagesByDesc(String contactId, SLDUICallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("contactId", contactId);
        addTask("0X006003", map, new QueryMessagesByDesc(), callback);
    }

    /**
     * @category 获取单个消息
     */
    public static void getMessageById(String msgId,SLDUICallback callback) {
        // This is the default path; it behaves exactly like calling the three-argument form with a
        // new GetSystemNomralMsgById.
        getMessageById(msgId,new GetSystemNomralMsgById(),callback);
    }

    /**
     * @category 获取单个消息
     */
    public static void getMessageById(String msgId, BaseParser parser, SLDUICallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("msgId", msgId);
        // isNull is sent as the string "0", not as a number.
        map.put("isNull", "0");
        HashMap<String, Object> request = new HashMap<>();
        request.put("functionParams", map);
        request.put("stepName", "getMsgById");
        addTask("icallapi/system/3.0.0/dataEntranceByRedis", request, parser,
                callback);
    }
}
