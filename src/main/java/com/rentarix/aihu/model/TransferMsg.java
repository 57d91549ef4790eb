/*
 * Holds one referral request or referral-handling message: patient identity and diagnosis,
 * proposer and destination institutions with their voip ids, ECG and exam attachments, inpatient
 * bed details and a return reason. Most fields carry AProperty column names for the transfer_msg
 * table named in ATable, and referralId is the AId key column referral_id. A few fields carry
 * DataName names (id, status, createTime), and proposerVoip also names a special-handling class.
 * Getters for name, sex, age, proposerName and proposerPhone replace a null field with an empty
 * string and store it, and getMrType stores -1 for null, so reading one of these changes the
 * object's state. The other getters and setters pass values through unchanged.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.AProperty;
import com.rentarix.aihu.db.database.annotate.ATable;
import com.rentarix.aihu.util.annotate.DataName;

/**
 * 转诊申请和处理
 */
@ATable(name = "transfer_msg")
public class TransferMsg extends Role{
    /**
     * Carries no AProperty column, like deptName and the bed number, inpatient number and
     * inpatient flag fields. It is kept as a plain String with no date parsing.
     */
    private String admissionDate;//入院日期

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getAdmissionDate() {
        return admissionDate;
    }

    public void setAdmissionDate(String admissionDate) {
        this.admissionDate = admissionDate;
    }

    private String deptName;
    /**
     * The backing field is declared further down, with column receive_msg_time and DataName name
     * createTime.
     */
    public String getReceiveMsgTime() {
        return receiveMsgTime;
    }

    public void setReceiveMsgTime(String receiveMsgTime) {
        this.receiveMsgTime = receiveMsgTime;
    }

    /**
     * Key of the row. AId maps it to referral_id while DataName gives it the name id, so the same
     * value is known by two names depending on which annotation is consulted.
     */
    @AId(column = "referral_id") @DataName(name = "id")private String referralId;//转诊单号
    /**
     * The only field whose DataName names a handler class. The class is given as a fully qualified
     * string rather than a class literal, so renaming or moving OnDealVoip is not caught at
     * compile time.
     */
    @AProperty(column = "proposer_voip") @DataName(dealSpecialCls = "com.rentarix.aihu.request.working.request.complex.special.OnDealVoip")private String proposerVoip;
    private String name;//姓名
    private String sex;
    private String age;
    /**
     * Visit time kept as unparsed text under treatment_time.
     */
    @AProperty(column = "treatment_time") private String treatmentTime;//来院时间
    private  String phone;
    @AProperty(column = "diagnosis_result") private String diagnosisResult;//诊断结果
    @AProperty(column = "his_medical_num") private String hisMedicalNum;

    @AProperty(column = "referral_reason") private String referralReason;//转诊原因
    /**
     * Kept beside destinationCompanyName in its own column, so updating one does not change the
     * other.
     */
    @AProperty(column = "destination_company") private String destinationCompany;

    @AProperty(column = "company_level") private String companyLevel;//机构等级
    @AProperty(column = "id_card") private String idCard;//身份信息
    /**
     * Image reference stored as a string under exam_img_url; this class neither fetches nor
     * validates it.
     */
    @AProperty(column = "exam_img_url") private String examImgUrl;//图片
    @AProperty(column = "base_his_url") private String baseHisUrl;//基础HIS数据
    @AProperty(column = "ecg_report_id") private String ecgReportId;//心电报告id
    @AProperty(column = "ecg_report_result") private String ecgReportResult;//心电报告结果
    @AProperty(column = "ecg_img_code") private String ecgImgCode;//心电图
    /**
     * Boxed Integer flag, like referralFlag and mrType, so null is distinct from any number. Only
     * mrType's getter supplies a default.
     */
    @AProperty(column = "is_community") private Integer isCommunity;
    @AProperty(column = "referral_flag") private Integer referralFlag;//转诊类别
    @AProperty(column = "referral_explanation") private String referralExplanation;//转诊说明
    @AProperty(column = "mr_type") private Integer mrType;//病历类型

    @AProperty(column = "destination_company_name") private String destinationCompanyName;
    @AProperty(column = "proposer_company")private String proposerCompany;
    @AProperty(column = "proposer_company_name")private String proposerCompanyName;
    @AProperty(column = "proposer_name")private String proposerName;
    @AProperty(column = "proposer_phone")private String proposerPhone;

    /**
     * Plain String category with no constant set in this class, so any value is accepted.
     */
    @AProperty(column = "msg_type") private String msgType;//消息分类 转诊申请，受理转诊
    /**
     * The field is called state but its DataName name is status. Code that matches by DataName
     * sees status, while the accessors are getState and setState.
     */
    @DataName(name = "status") private String state; //消息的状态失败请求 待受理  不同分类对于不同状态

    /**
     * Normalizes lazily: the first call after a null field writes an empty string back. Example:
     * after setName(null), toString() shows name='null'; getName() then returns the empty string,
     * and toString() afterwards shows name=''.
     */
    public String getName() {
        if(name == null) name = "";
        return name;
    }

    public String getProposerCompany() {
        return proposerCompany;
    }

    public void setProposerCompany(String proposerCompany) {
        this.proposerCompany = proposerCompany;
    }


    public String getProposerCompanyName() {
        return proposerCompanyName;
    }

    public void setProposerCompanyName(String proposerCompanyName) {
        this.proposerCompanyName = proposerCompanyName;
    }

    public String getProposerName() {
        if(proposerName == null) proposerName = "";
        return proposerName;
    }

    public void setProposerName(String proposerName) {
        this.proposerName = proposerName;
    }

    public String getProposerPhone() {
        if(proposerPhone == null) proposerPhone = "";
        return proposerPhone;
    }

    public void setProposerPhone(String proposerPhone) {
        this.proposerPhone = proposerPhone;
    }
    /**
     * Accepts null; the next getName call turns it into an empty string.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getDestinationCompanyName() {
        return destinationCompanyName;
    }

    public void setDestinationCompanyName(String destinationCompanyName) {
        this.destinationCompanyName = destinationCompanyName;
    }

    public String getDestinationCompany() {
        return destinationCompany;
    }

    public void setDestinationCompany(String destinationCompany) {
        this.destinationCompany = destinationCompany;
    }

    public String getReferralReason() {
        return referralReason;
    }

    public void setReferralReason(String referralReason) {
        this.referralReason = referralReason;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getSex() {
        if(sex == null) sex = "";
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTreatmentTime() {
        return treatmentTime;
    }

    public void setTreatmentTime(String treatmentTime) {
        this.treatmentTime = treatmentTime;
    }

    public String getDiagnosisResult() {
        return diagnosisResult;
    }

    public void setDiagnosisResult(String diagnosisResult) {
        this.diagnosisResult = diagnosisResult;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Unlike proposerPhone, this patient phone getter returns null as is.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Age is kept as text, so no numeric range is checked. Null becomes an empty string the same
     * way as for name.
     */
    public String getAge() {
        if(age == null) age = "";
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }




    /**********转诊消息*************/
    @AProperty(column = "receive_msg_time") @DataName(name = "createTime") private String receiveMsgTime;//接收到消息时间
    @AProperty(column = "accept_voip")private String acceptVoip;

    /**
     * The same value that both AId and DataName point at; setting it applies no format check.
     */
    public String getReferralId() {
        return referralId;
    }

    public void setReferralId(String referralId) {
        this.referralId = referralId;
    }

    public String getProposerVoip() {
        return proposerVoip;
    }

    public void setProposerVoip(String proposerVoip) {
        this.proposerVoip = proposerVoip;
    }

    public String getAcceptVoip() {
        return acceptVoip;
    }

    public void setAcceptVoip(String acceptVoip) {
        this.acceptVoip = acceptVoip;
    }

    public String getCompanyLevel() {
        return companyLevel;
    }

    public void setCompanyLevel(String companyLevel) {
        this.companyLevel = companyLevel;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getExamImgUrl() {
        return examImgUrl;
    }

    public void setExamImgUrl(String examImgUrl) {
        this.examImgUrl = examImgUrl;
    }

    public String getBaseHisUrl() {
        return baseHisUrl;
    }

    public void setBaseHisUrl(String baseHisUrl) {
        this.baseHisUrl = baseHisUrl;
    }

    public String getEcgReportId() {
        return ecgReportId;
    }

    public void setEcgReportId(String ecgReportId) {
        this.ecgReportId = ecgReportId;
    }

    public String getEcgReportResult() {
        return ecgReportResult;
    }

    public void setEcgReportResult(String ecgReportResult) {
        this.ecgReportResult = ecgReportResult;
    }

    public String getEcgImgCode() {
        return ecgImgCode;
    }

    public void setEcgImgCode(String ecgImgCode) {
        this.ecgImgCode = ecgImgCode;
    }

    public Integer getIsCommunity() {
        return isCommunity;
    }

    public void setIsCommunity(Integer isCommunity) {
        this.isCommunity = isCommunity;
    }

    public Integer getReferralFlag() {
        return referralFlag;
    }

    public void setReferralFlag(Integer referralFlag) {
        this.referralFlag = referralFlag;
    }

    public String getReferralExplanation() {
        return referralExplanation;
    }

    public void setReferralExplanation(String referralExplanation) {
        this.referralExplanation = referralExplanation;
    }

    public Integer getMrType() {
        // Null becomes -1 and is stored. So setMrType(null) followed by getMrType() returns -1,
        // and toString afterwards shows mrType=-1 instead of null.
        if(mrType == null) mrType = -1;
        return mrType;
    }

    public void setMrType(Integer mrType) {
        this.mrType = mrType;
    }

    public String getHisMedicalNum() {
        return hisMedicalNum;
    }

    public void setHisMedicalNum(String hisMedicalNum) {
        this.hisMedicalNum = hisMedicalNum;
    }

    @Override
    public String toString() {
        // Builds the text by string concatenation, so unset fields print as null. Lazily defaulted
        // fields print differently depending on whether their getters ran first. inHosFlag,
        // returnReason and the proposer company, name and phone fields are not part of the output.
        return "TransferMsg{" +
                "referralId='" + referralId + '\'' +
                ", proposerVoip='" + proposerVoip + '\'' +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", age='" + age + '\'' +
                ", treatmentTime='" + treatmentTime + '\'' +
                ", phone='" + phone + '\'' +
                ", diagnosisResult='" + diagnosisResult + '\'' +
                ", referralReason='" + referralReason + '\'' +
                ", destinationCompany='" + destinationCompany + '\'' +
                ", companyLevel='" + companyLevel + '\'' +
                ", idCard='" + idCard + '\'' +
                ", examImgUrl='" + examImgUrl + '\'' +
                ", baseHisUrl='" + baseHisUrl + '\'' +
                ", ecgReportId='" + ecgReportId + '\'' +
                ", ecgReportResult='" + ecgReportResult + '\'' +
                ", ecgImgCode='" + ecgImgCode + '\'' +
                ", isCommunity=" + isCommunity +
                ", referralFlag=" + referralFlag +
                ", referralExplanation='" + referralExplanation + '\'' +
                ", mrType=" + mrType +
                ", hisMedicalNum='" + hisMedicalNum + '\'' +
                ", destinationCompanyName='" + destinationCompanyName + '\'' +
                ", msgType='" + msgType + '\'' +
                ", state='" + state + '\'' +
                ", receiveMsgTime='" + receiveMsgTime + '\'' +
                ", acceptVoip='" + acceptVoip + '\'' +
                ", bedNo='" + bedNo + '\'' +
                ", inpNo='" + inpNo + '\'' +
                ", deptName='" + deptName + '\'' +
                ", admissionDate='" + admissionDate + '\'' +
                '}';
    }
    private String bedNo; //床号
    private String inpNo; //住院号
    /**
     * Kept separately from bedNo and inpNo. No code in this class derives it from them or checks
     * it against them, so it reflects only what a caller set.
     */
    private Integer inHosFlag; //判断是否住院病人（判断是否有床号、住院号）

    public Integer getInHosFlag() {
        return inHosFlag;
    }

    public void setInHosFlag(Integer inHosFlag) {
        this.inHosFlag = inHosFlag;
    }

    public String getBedNo() {
        return bedNo;
    }

    public void setBedNo(String bedNo) {
        this.bedNo = bedNo;
    }

    public String getInpNo() {
        return inpNo;
    }

    public void setInpNo(String inpNo) {
        this.inpNo = inpNo;
    }

    /*************转诊退回原因**********/
    @AProperty(column = "return_reason") private String returnReason;

    public String getReturnReason() {
        return returnReason;
    }

    public void setReturnReason(String returnReason) {
        this.returnReason = returnReason;
    }
}
