/*
 * Queues the consultation and notice requests: fetching the notice list, setting a notice's read
 * and process status, loading a message, a critical-care record or a consultation, and counting
 * stored notices. Server calls fill a HashMap and hand it to BaseRequest.addTask with an endpoint
 * path, a parser and the callback. Lookups by message or consultation id nest their arguments in
 * functionParams, with a stepName, on the dataEntranceByRedis endpoint. The two queryNoticeCount
 * overloads pass a code and a count query object instead of a path.
 */
package com.rentarix.aihu.request.working.request.impl;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.local.impl.clinic.QueryLocalNoticeCount;
import com.rentarix.aihu.request.working.local.impl.clinic.QueryTwoLocalNoticeCount;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.parser.impl.clinic.GetClinicNoticeById;
import com.rentarix.aihu.request.working.parser.impl.clinic.GetClinicNoticeList;
import com.rentarix.aihu.request.working.parser.impl.clinic.GetConsultationDetailParser;
import com.rentarix.aihu.request.working.parser.impl.clinic.GetEmergencyDetail;
import com.rentarix.aihu.request.working.request.BaseRequest;

import java.util.HashMap;

/**
 * 问诊相关界面
 */
public class ClinicRequest extends BaseRequest{

    /**
     * 获取问诊通知列表
     * @param usercode 用户voip
     * @param callback
     */
    public static void getNoticeMessage(String usercode, SLDUICallback callback){
        HashMap<String,Object> map = new HashMap<>();
        map.put("voip",usercode);
        // The user's voip is the only parameter, and GetClinicNoticeList handles the reply.
        addTask("icallapi/messageChannel/1.0/getClinicMessage",map,new GetClinicNoticeList(),callback);
    }

    /**
     * 更新
     * @param msgId
     * @param readStatus
     * @param processStatus
     * @param callback
     */
    public static void updateNoticeStatus(String usercode,String msgId, String readStatus,String processStatus,
                                   SLDUICallback callback){
        HashMap<String,Object> map = new HashMap<>();
        map.put("msgId",msgId);
        map.put("readStatus",readStatus);
        map.put("processStatus",processStatus);
        // usercode is sent as voip next to the message id and both status strings, all passed as
        // given.
        map.put("voip", usercode);
        addTask("icallapi/messageChannel/1.0/modifymessagestatus",map,new ResultParser(),callback);
    }

    /**
     * 根据消息id获取消息详细内容，（首页对咨询，点击后的详情由该接口获得）
     * @param msgId
     * @param callback
     */
    public static void getMessageById(String msgId,SLDUICallback callback){
        HashMap functionParams = new HashMap();
        functionParams.put("msgId",msgId);
        // isNull is always sent as the string "0", not as a number.
        functionParams.put("isNull","0");
        HashMap<String,Object> map = new HashMap<>();
        map.put("functionParams",functionParams);
        map.put("stepName","getMsgById");
        addTask("icallapi/system/3.0.0/dataEntranceByRedis",map,new GetClinicNoticeById(),callback);
    }

    /**
     * 获取重症病历详情
     * @param utk
     * @param callback
     */
    public static void getEmergencyDetail(String utk,SLDUICallback callback){
        HashMap<String,Object> map = new HashMap<>();
        // This call goes through the generic dataTrans endpoint: apiName names the target API,
        // requestMethod is fixed to POST, and utk is sent as the params value.
        map.put("apiName","MobileRoundsAPI/Test/Critical");
        map.put("params",utk);
        map.put("requestMethod","POST");
        addTask("icallapi/DataTransmissionAPI/1.0/dataTrans",map,new GetEmergencyDetail(),callback);
    }

    /**
     * 根据日期截止，已读类型集合，批量获取消息数量。
     * @param day
     * @param noticeType
     * @param callback
     */
    public static void queryNoticeCount(int day,int noticeType,SLDUICallback callback) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("day", day);
        params.put("noticeType", noticeType);
        addTask("0X008001", params, new QueryLocalNoticeCount(), callback);
    }

    /**
     * 根据日期截止，已读类型集合，批量获取消息数量。
     * @param day
     * @param noticeType1
     * @param noticeType2
     * @param callback
     */
    public static void queryNoticeCount(int day,int noticeType1,int noticeType2,SLDUICallback callback) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("day", day);
        params.put("noticeType1", noticeType1);
        params.put("noticeType2", noticeType2);
        // This overload uses the same code as the single-type one; only the query object and the
        // noticeType1 and noticeType2 keys differ.
        addTask("0X008001", params, new QueryTwoLocalNoticeCount(), callback);
    }

    public static void queryConsultationDetail(String id, SLDUICallback callback) {
        HashMap args = new HashMap();
        args.put("consultationId",id);
        // The version is fixed at 0 instead of a cached value, and GetConsultationDetailParser is
        // constructed with false.
        args.put("version", 0);
        HashMap<String,Object> params = new HashMap<>();
        params.put("functionParams",args);
        params.put("stepName","getConsultationDetail");
        addTask("icallapi/system/3.0.0/dataEntranceByRedis",
                params, new GetConsultationDetailParser(false), callback);
    }
}
