/*
 * Reads the result array of a group-call status query and turns each element into an
 * AVChatGroupState. Each state holds the group id, channel name, type, online flag and creator id,
 * all read as strings. The list becomes the response data.
 */
package com.rentarix.aihu.request.working.parser.impl.avchat;

import com.rentarix.aihu.model.AVChatGroupState;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 多人通话查询用户是否在线
 */
public class NIMChatStateParser extends BaseParser {

    @Override
    public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection connection) throws Exception {
        JSONObject result = this.getResponseJson(connection);
        if (isUseable(result, response)) {
            List<AVChatGroupState> list = new ArrayList<>();
            // getJSONArray throws if result is missing. An empty array yields an empty list, not
            // null.
            JSONArray arr = result.getJSONArray("result");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                AVChatGroupState chatState = new AVChatGroupState();
                String groupId = obj.optString("groupId");
                String channelName = obj.optString("channelName");
                String type = obj.optString("type");
                String online = obj.optString("online");
                chatState.setChannelName(channelName);
                chatState.setGroupId(groupId);
                chatState.setType(type);
                chatState.setOnline(online);
                chatState.setCreatorVoip(obj.optString("creatorVoip"));
                list.add(chatState);
            }
            // When isUseable rejects the result, no data is set here and the response is returned
            // as it came in.
            response.setData(list);
        }
        return response;
    }
}
