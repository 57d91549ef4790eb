/*
 * Stores one referral notification row for the transfer_msg_detail table. id is the AId key, every
 * other field maps through AProperty to a column, and MSG_SUB_TYPE lists the string codes for
 * apply, triage, receive and reminder events. isSystemMsg classifies a message by comparing
 * subType against six of those codes. The remaining members are getters and setters that pass
 * values through unchanged, with no null defaults.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.AProperty;
import com.rentarix.aihu.db.database.annotate.ATable;

/**
 * 转诊申请和处理
 */
@ATable(name = "transfer_msg_detail")
public class TransferMsgDetail extends Role{
    /**
     * Constants in an interface are implicitly public static final. They are compared with equals,
     * so case and spelling must match exactly what is stored in subType.
     */
    public interface MSG_SUB_TYPE {
        //转诊申请的子类型
        String RECEIVE_REFERRAL_APPLY = "receiveReferralApply";
        String REFUSE_REFERRAL_APPLY = "refuseReferralApply";
        String SUCCESS_REFERRAL_APPLY = "successReferralApply";
        String CREATE_REFERRAL_TRIAGE = "createReferralTriage";
        //转诊受理的子类型
        String RECEIVE_REFERRAL_TRIAGE = "receiveReferralTriage";
        String REFUSE_REFERRAL_TRIAGE = "refuseReferralTriage";
        String SUCCESS_REFERRAL_TRIAGE = "successReferralTriage";

        /**
         * Of the eleven codes, five make isSystemMsg return false: the two REFUSE codes,
         * CREATE_REFERRAL_TRIAGE, CREATE_REFERRAL_RECEIVE and RECEIVE_REFERRAL_RECEIVE.
         */
        String CREATE_REFERRAL_RECEIVE = "createReferralReceive";
        String RECEIVE_REFERRAL_RECEIVE = "receiveReferralReceive";
        //系统提醒消息
        String BEFORE_HALF_HOUR_REFERRAL_RECEIVE = "beforeHalfHourReferralReceive";
        String BEFORE_AN_HOUR_REFERRAL_TRIAGE = "beforeAnHourReferralTriage";
    }
    @AId(column = "id") private String id;
    /**
     * Stored under msg_time, whereas TransferMsg uses receive_msg_time for its field of the same
     * name.
     */
    @AProperty(column = "msg_time") private String receiveMsgTime;//接收到消息时间
    @AProperty(column = "name")    private String name;//姓名
    /**
     * Links this notification to a referral. In TransferMsg referral_id is the key column; here id
     * is the key.
     */
    @AProperty(column = "referral_id")private String referralId;//转诊单号
    @AProperty(column = "msg_type")private String msgType;//外层分类 转诊申请
    /**
     * The field diagnosisResult maps to the column result.
     */
    @AProperty(column = "result")private String diagnosisResult;//诊断结果
    @AProperty(column = "title")private String title;

    // 子类型是否属于系统消息
    public boolean isSystemMsg() {
        // equals is invoked on subType, so subType must be non-null when this is called. Any value
        // outside the six listed codes, including an unknown string, gives false. Example:
        // refuseReferralApply matches none and returns false, while beforeAnHourReferralTriage
        // matches and returns true.
        return subType.equals(MSG_SUB_TYPE.RECEIVE_REFERRAL_APPLY) ||
                subType.equals(MSG_SUB_TYPE.SUCCESS_REFERRAL_APPLY) ||
                subType.equals(MSG_SUB_TYPE.SUCCESS_REFERRAL_TRIAGE) ||
                subType.equals(MSG_SUB_TYPE.BEFORE_AN_HOUR_REFERRAL_TRIAGE) ||
                subType.equals(MSG_SUB_TYPE.RECEIVE_REFERRAL_TRIAGE) ||
                subType.equals(MSG_SUB_TYPE.BEFORE_HALF_HOUR_REFERRAL_RECEIVE);
    }
    // 二级类型
    @AProperty(column = "sub_type")private String subType;
    @AProperty(column = "create_time")private String createTime;
    @AProperty(column = "from_hospital")private String fromHospital;//发出转诊的医院（申请）//转诊受理方（受理）
    @AProperty(column = "from_voip")private String fromVoip;//发出转诊的VOIP
    @AProperty(column = "receive_hospital")private String receiveHospital;//转诊接收方的医院
    @AProperty(column = "from_name")private String fromName;//申请转诊医院描述
    /**
     * Free-text time description kept as a string with no parsing, as are createTime,
     * receiveMsgTime and confirmReferralTime.
     */
    @AProperty(column = "full_date")private String fullDate;//转诊时间描述
    @AProperty(column = "receiver_voip")private String receiverVoip;//转诊医生VOIP
    @AProperty(column = "receiver_name")private String receiverName;//转诊医生姓名
    @AProperty(column = "receiver_depart")private String receiverDepart;//转诊科室
    //受理 拒绝受理
    @AProperty(column = "refuse_reason")private String refuseReason;//拒绝受理的原因
    //接收
    @AProperty(column = "referral_instructions")private String referralInstructions;//转诊说明

    //确认转诊的时间
    @AProperty(column = "confirm_referral_time")private String confirmReferralTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReceiveMsgTime() {
        return receiveMsgTime;
    }

    public void setReceiveMsgTime(String receiveMsgTime) {
        this.receiveMsgTime = receiveMsgTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReferralId() {
        return referralId;
    }

    public void setReferralId(String referralId) {
        this.referralId = referralId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getDiagnosisResult() {
        return diagnosisResult;
    }

    public void setDiagnosisResult(String diagnosisResult) {
        this.diagnosisResult = diagnosisResult;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the raw code. Comparing against the MSG_SUB_TYPE constants keeps spelling aligned
     * with isSystemMsg.
     */
    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        // Accepts any string, including codes not listed in MSG_SUB_TYPE, which isSystemMsg then
        // treats as non-system.
        this.subType = subType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFromHospital() {
        return fromHospital;
    }

    public void setFromHospital(String fromHospital) {
        this.fromHospital = fromHospital;
    }

    public String getFromVoip() {
        return fromVoip;
    }
    public void setFromVoip(String fromVoip) {
        this.fromVoip = fromVoip;
    }
    public String getFromName() {
        return fromName;
    }
    public void setFromName(String fromName) {
        this.fromName = fromName;
    }
    public String getReferralInstructions() {
        return referralInstructions;
    }
    public void setReferralInstructions(String referralInstructions) {
        this.referralInstructions = referralInstructions;
    }

    public String getFullDate() {
        return fullDate;
    }

    public void setFullDate(String fullDate) {
        this.fullDate = fullDate;
    }


    public String getReceiverDepart() {
        return receiverDepart;
    }

    public void setReceiverDepart(String receiverDepart) {
        this.receiverDepart = receiverDepart;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public String getReceiveHospital() {
        return receiveHospital;
    }

    public void setReceiveHospital(String receiveHospital) {
        this.receiveHospital = receiveHospital;
    }

    public String getReceiverVoip() {
        return receiverVoip;
    }

    public void setReceiverVoip(String receiverVoip) {
        this.receiverVoip = receiverVoip;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setConfirmReferralTime(String confirmReferralTime) {
        this.confirmReferralTime = confirmReferralTime;
    }

    public String getConfirmReferralTime() {
        return confirmReferralTime;
    }
}
