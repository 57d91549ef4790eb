/*
 * Builds referral requests for two sets of endpoints: referral/3.7.0 paths and newReferral paths.
 * Message and detail reads go through dataEntranceByRedis with a stepName and a functionParams
 * map. Parsers from the transfer package are given context the request does not send, such as a
 * message type or fields copied from a TransferMsg. Optional filters and reasons are added only
 * when non-empty, and the two methods that take a caller map pass it on with no keys added.
 */
package com.rentarix.aihu.request.working.request.impl;

import android.text.TextUtils;

import com.rentarix.aihu.model.TransferMsg;
import com.rentarix.aihu.model.TransferRecord;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.parser.GenerateJsonObjectParser;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.parser.impl.transfer.AdmissionsDoctorListParser;
import com.rentarix.aihu.request.working.parser.impl.transfer.HandleMsgParser;
import com.rentarix.aihu.request.working.parser.impl.transfer.TransferMsgDetailParser;
import com.rentarix.aihu.request.working.parser.impl.transfer.TransferMsgParser;
import com.rentarix.aihu.request.working.parser.impl.transfer.TransferOrReceiverMsgParser;
import com.rentarix.aihu.request.working.request.BaseRequest;
import com.rentarix.aihu.request.working.request.complex.support_multy.parser.GeneralDataDriverParser;

import java.util.HashMap;

/**
 * Description: 转诊模块
 */
public class TransferRequest extends BaseRequest {

    public static void createTransfer(HashMap<String, Object> params, SLDUICallback callback) {
        // The caller's map goes to createReferral as it is, with nothing added.
        addTask("icallapi/referral/3.7.0/createReferral", params, new ResultParser(), callback);
    }

    /**
     * 处理转诊消息
     *
     * @param referralId 转诊消息ID
     * @param status     接诊或者拒诊标记
     * @param callback   回调
     */
    public static void handleTransfer(String referralId, String status, SLDUICallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("referralId", referralId);
        params.put("status", status);
        // Both handleTransfer overloads share this endpoint and HandleMsgParser; this one sends
        // status exactly as given.
        addTask("icallapi/referral/3.7.0/modifyReferralStatus", params, new HandleMsgParser(), callback);
    }

    /**
     * 处理转诊消息 （这里处理的已拒诊，状态固定为"3"）
     *
     * @param referralId   转诊消息ID
     * @param status       未使用
     * @param irefuseCause 拒诊原因
     * @param callback     回调
     */
    public static void handleTransfer(String referralId, String status, String irefuseCause,
            SLDUICallback callback) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("referralId", referralId);
        // The status argument is ignored: status is always "3", and the reason is sent under the
        // key returnReason.
        params.put("status", "3");
        params.put("returnReason", irefuseCause);
        addTask("icallapi/referral/3.7.0/modifyReferralStatus", params, new HandleMsgParser(), callback);
    }

    /**
     * 取到最新的在院数据
     *
     * @param id
     * @param hospitalId
     * @param idCard
     * @param orgCode
     * @param userId
     * @param callback
     */
    public static void getInHospitalInfo(String id, String hospitalId, String idCard, String orgCode, String userId, SLDUICallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("hospitalId", hospitalId);
        params.put("idCard", idCard);
        params.put("orgCode", orgCode);
        params.put("userId", userId);
        // All five values are sent even when null or empty, and the reply is read by
        // GenerateJsonObjectParser.
        addTask("icallapi/referral/3.7.0/getInHospitalInfo", params, new GenerateJsonObjectParser(), callback);
    }

    public static void getTransferMsgById(String refid, String msgType, SLDUICallback callback) {

        final String API = "getMsgById";

        HashMap<String, Object> functionParams = new HashMap<>();
        // Only msgId is sent; msgType never reaches the server and is handed to TransferMsgParser
        // instead.
        functionParams.put("msgId", refid);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("functionParams", functionParams);
        params.put("stepName", API);

        addTask("icallapi/system/3.0.0/dataEntranceByRedis", params, new TransferMsgParser(msgType), callback);
    }

    public static void getTransferMsgDetail(TransferMsg transfer, SLDUICallback callback) {

        final String API = "getReferralDetail";

        HashMap<String, Object> functionParams = new HashMap<>();
        // transfer must not be null, since getReferralId is called on it at once.
        functionParams.put("id", transfer.getReferralId());
        // The version is the fixed string "0", where obtainSingleRecord sends the integer 0.
        functionParams.put("version", "0");

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("functionParams", functionParams);
        params.put("stepName", API);

        // The name, destination company, referral reason, receive time and message type are taken
        // from the TransferMsg and given to the parser rather than sent.
        addTask("icallapi/system/3.0.0/dataEntranceByRedis", params, new TransferMsgDetailParser(transfer.getName(),
                transfer.getDestinationCompanyName(), transfer.getReferralReason(),
                transfer.getReceiveMsgTime(), transfer.getMsgType()), callback);

    }

    /**
     * 获取医生列表；收诊科医生名单
     * @param page 页数
     * @param rows 每页行数
     * @param doctorName 医生名字 可为空
     * @param compId 关联机构id
     * @param departId 关联科室id
     * @param callback
     */
    public static void getAdmissionsDoctorList(String page, String rows, String doctorName, String compId, String departId, SLDUICallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // page and rows are always sent as the given strings; the three filters below are sent
        // only when non-empty, so an empty doctorName leaves the name filter out.
        params.put("page", page);
        params.put("rows", rows);
        if (!TextUtils.isEmpty(doctorName)) {
            params.put("doctorName", doctorName);
        }
        if (!TextUtils.isEmpty(compId)) {
            params.put("compId", compId);
        }
        if (!TextUtils.isEmpty(departId)) {
            params.put("departId", departId);
        }
        addTask("icallapi/newReferral/getReferralDoctorList", params, new AdmissionsDoctorListParser(), callback);
    }


    public static void getTransferMsgDetailById(String id, SLDUICallback callback) {

        // Same step and msgId key as getTransferMsgById, but parsed by TransferOrReceiverMsgParser
        // with no message type.
        final String API = "getMsgById";

        HashMap<String, Object> functionParams = new HashMap<>();
        functionParams.put("msgId", id);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("functionParams", functionParams);
        params.put("stepName", API);

        addTask("icallapi/system/3.0.0/dataEntranceByRedis", params, new TransferOrReceiverMsgParser(), callback);

    }

    /**
     * 处理接转诊（已接收、已入院、已拒诊）
     * @param referralId
     * @param type
     * @param refuseReason
     * @param callback
     */
    public static void updateReferralState(String referralId, String type, String refuseReason, SLDUICallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("referralId", referralId);
        params.put("type", type);
        // refuseReason is sent only when non-empty, so accept and admit updates carry just
        // referralId and type.
        if (!TextUtils.isEmpty(refuseReason)) {
            params.put("refuseReason", refuseReason);
        }
        // ResultParser is given the single key "result".
        addTask("icallapi/newReferral/updateReferralState", params, new ResultParser("result"), callback);
    }

    /**
     * 创建转诊消息
     * @param params
     * @param callback
     */
    public static void createNewReferral(HashMap<String, Object> params, SLDUICallback callback) {
        // The caller's map goes to the newReferral path unchanged.
        addTask("icallapi/newReferral/createNewReferral", params, new ResultParser(), callback);
    }

    /**
     * 根据id获取转诊详情
     * @param referralId
     * @param callback
     */
    public static void obtainSingleRecord(String referralId, SLDUICallback callback) {
        // The parser is built for TransferRecord, with its other arguments passed as they stand:
        // null, false and true.
        GeneralDataDriverParser parser = new GeneralDataDriverParser(
                null,
                false, TransferRecord.class,
                true);
        HashMap<String, Object> functionParams = new HashMap<>();
        functionParams.put("id", referralId);
        // Unlike getTransferMsgDetail, the version here is the integer 0.
        functionParams.put("version", 0);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("functionParams", functionParams);
        // The step name getNewReferralDetail selects the new-referral detail on the shared
        // endpoint.
        params.put("stepName", "getNewReferralDetail");

        addTask("icallapi/system/3.0.0/dataEntranceByRedis", params, parser, callback);
    }

}
