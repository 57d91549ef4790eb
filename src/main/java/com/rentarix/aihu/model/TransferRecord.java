/*
 * Data holder for a referral form row in the transfer_form table. It covers patient details,
 * diagnosis and instructions, the sending and receiving voip ids, department, booked date with its
 * schedule id, referral and update states, timestamps and a refusal reason. Every field has a
 * matching getter and setter that stores and returns the value unchanged, with no null defaults or
 * validation. id is the AId key, and name, sex and age carry no column annotation.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.AProperty;
import com.rentarix.aihu.db.database.annotate.ATable;

/**
 * 转诊记录
 */
@ATable(name = "transfer_form")
public class TransferRecord extends Role{
    /**
     * AId here gives no column name, unlike the key fields of TransferMsg and TransferMsgDetail,
     * which name theirs explicitly.
     */
    @AId private String id;
    /**
     * name, sex and age have no AProperty column. age is text, so no numeric range is enforced.
     */
    private String name;
    private String sex;
    private String age;
    /**
     * Called idNum under id_num here, but idCard under id_card in TransferMsg; likewise phoneNum
     * here versus phone there.
     */
    @AProperty(column = "id_num") private String idNum;
    @AProperty(column = "phone_num")private String phoneNum;
    /**
     * Called diagnosisResults (plural, column diagnosis_results) here, but diagnosisResult in
     * TransferMsg and TransferMsgDetail.
     */
    @AProperty(column = "diagnosis_results")private String diagnosisResults;//诊断结果
    @AProperty(column = "referral_instructions")private String referralInstructions;//转诊说明
    @AProperty(column = "medical_records")private String medicalRecords;//病历
    /**
     * fromVoip and receiverVoip use the same column names, from_voip and receiver_voip, as in
     * TransferMsgDetail.
     */
    @AProperty(column = "from_voip")private String fromVoip;//转诊出的VOIP
    @AProperty(column = "receiver_voip")private String receiverVoip;//转诊医生VOIP
    @AProperty(column = "receiver_depart")private String receiverDepart;//转诊科室
    /**
     * Booked time as a string, while scheduleId below holds the referral schedule id. Nothing in
     * this class keeps the two consistent.
     */
    @AProperty(column = "referral_date")private String referralDate;//预约时间
    @AProperty(column = "schedule_id")private String scheduleId;//转诊排班id
    /**
     * referralState and updateState are free strings with no constant list in this class, so any
     * value is accepted.
     */
    @AProperty(column = "referral_state")private String referralState;//转诊状态
    @AProperty(column = "update_state")private String updateState;
    //时间
    @AProperty(column = "create_time")private String createTime;
    /**
     * createTime and updateTime are strings. This class never sets updateTime itself, so it
     * changes only when setUpdateTime is called.
     */
    @AProperty(column = "update_time")private String updateTime;
    @AProperty(column = "full_date")private String fullDate;//转诊时间描述
    //refuse
    @AProperty(column = "refuse_reason")private String refuseReason;//拒绝受理的原因

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getDiagnosisResults() {
        return diagnosisResults;
    }

    public void setDiagnosisResults(String diagnosisResults) {
        this.diagnosisResults = diagnosisResults;
    }

    public String getReferralInstructions() {
        return referralInstructions;
    }

    public void setReferralInstructions(String referralInstructions) {
        this.referralInstructions = referralInstructions;
    }

    public String getMedicalRecords() {
        return medicalRecords;
    }

    public void setMedicalRecords(String medicalRecords) {
        this.medicalRecords = medicalRecords;
    }

    public String getFromVoip() {
        return fromVoip;
    }

    public void setFromVoip(String fromVoip) {
        this.fromVoip = fromVoip;
    }

    public String getReceiverVoip() {
        return receiverVoip;
    }

    public void setReceiverVoip(String receiverVoip) {
        this.receiverVoip = receiverVoip;
    }

    public String getReceiverDepart() {
        return receiverDepart;
    }

    public void setReceiverDepart(String receiverDepart) {
        this.receiverDepart = receiverDepart;
    }

    public String getReferralDate() {
        return referralDate;
    }

    public void setReferralDate(String referralDate) {
        this.referralDate = referralDate;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getReferralState() {
        return referralState;
    }

    public void setReferralState(String referralState) {
        this.referralState = referralState;
    }

    public String getUpdateState() {
        return updateState;
    }

    public void setUpdateState(String updateState) {
        this.updateState = updateState;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getFullDate() {
        return fullDate;
    }

    public void setFullDate(String fullDate) {
        this.fullDate = fullDate;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }
}
