/*
 * Builds the parameters for the app's audio/video calls and queues each one through
 * BaseRequest.addTask. Each request goes to an endpoint path under icallapi/netease/im, with a
 * parser chosen for the reply and the caller's callback. Each method is a static one-shot: it
 * fills a fresh HashMap and picks a parser, NimTokenParser for the token, NIMChatStateParser for
 * the status query and ResultParser for start, join and leave. No state is kept between calls. The
 * voip used for the token is read from the local account store, not taken from the caller.
 */
package com.rentarix.aihu.request.working.request.impl;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.parser.impl.avchat.NIMChatStateParser;
import com.rentarix.aihu.request.working.parser.impl.avchat.NimTokenParser;
import com.rentarix.aihu.request.working.request.BaseRequest;

import java.util.HashMap;

/**
 * 音视频相关的请求
 */
public class AVChatRequest extends BaseRequest{
    /**
     * 获取音视频token, 音视频需要使用的 accid为voip帐号，token为网易云信token。
     * @param callback AVChatToken accid token
     */
    public static void getNimToken(SLDUICallback callback){
        // The identity is read from AccountSQLManager at call time, so the token is requested for
        // whichever user is stored as current. The value is put into the map without any emptiness
        // check.
        String voip = AccountSQLManager.getInstance().getUserIdentity();
        HashMap<String,Object> params = new HashMap<>();
        params.put("voip", voip);
        addTask("icallapi/netease/im/getToken",params,new NimTokenParser(),callback);
    }
    
    /**
     * 音视频通话，通知服务器建立音视频通话
     * @param type 通话类型
     * @param channelName 频道名称
     * @param members 成员列表
     *      例：[{"accid":"account1","yxToken":"token1","name":"name1"},
     *      {"accid":"account2","yxToken":"token2","name":"name2","pstnUrl":"pstnUrl"}]
     * @param groupId 群组id
     * @param callback
     */
    public static void startAvChat(String type,String channelName, String members,
                                   String groupId,SLDUICallback callback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("type", type);
        params.put("channelName", channelName);
        // members goes into the map as the caller's JSON string, unchanged; this method neither
        // builds nor checks the array.
        params.put("members", members);
        params.put("groupId", groupId);
        addTask("icallapi/netease/im/MultiAudioAndVideoOper",params,
                new ResultParser(),callback);
    }

    /**
     * 音视频通话，查看音视频通话状态
     * @param groupId 群组id
     * @param callback AVChatStateData
     */
    public static void checkAVChatState(String groupId,SLDUICallback callback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("groupId", groupId);
        addTask("icallapi/netease/im/MultiAudioAndVideoStatus",params,
                new NIMChatStateParser(),callback);
    }

    /**
     * 加入音视频通话频道，通知服务器，该频道已经有人加入
     * @param callback
     */
    public static void joinAvChatRoom(String channelName,SLDUICallback callback) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("channelName", channelName);
        addTask("icallapi/netease/im/JoinMultiAudioAndVideo",params,
                new ResultParser(),callback);
    }

    /**
     * 离开音视频通话频道
     * @param callback
     */
    public static void leaveAvChatRoom(String channelName,SLDUICallback callback) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("channelName", channelName);
        addTask("icallapi/netease/im/LeaveMultiAudioAndVideo",params,
                new ResultParser(),callback);
    }
}
