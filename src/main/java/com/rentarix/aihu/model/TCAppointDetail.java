/*
 * Carries one consultation record: patient identity and contact data, the doctor and pharmacy
 * involved, consultation and video timing, the clinical write-up and ECG report data. Most String
 * setters trim their input and keep null as null, while the time, company, update and ECG setters
 * store values as given. Several getters replace a missing value with a default ("" or 0) and
 * write it back, so reading an object can change its state. isWaitOrAsking is a static check of a
 * status code against the two STATUS_ constants.
 */
package com.rentarix.aihu.model;

import android.text.TextUtils;

/**
 * The consultation record details.
 */
public class TCAppointDetail extends Role {
    /**
     * Both codes are what isWaitOrAsking compares a consultationStatus value against, matching the
     * status list in that field's comment.
     */
    public static final String STATUS_WAITING = "1";//Waiting dialogue
    public static final String STATUS_ASKING  = "2";//Questioning

    /**
     * Nullable Integer with no default: getId returns null until setId is called, unlike
     * getSickAge.
     */
    private Integer id;

    /**
     *  会诊单号
     */
    private String consultationNum;

    /**
     * The name of the patient.
     */
    private String sickName;

    /**
     * The age of the patient.
     */
    private Integer sickAge;

    /**
     * 患者性别
     */
    private String sickSex;
    /**
     * Trimmed by its setter; getDoctorVoip turns null or empty into "".
     */
    private String doctorVoip;

    /**
     * 会诊状态（1.待对话、2.问诊中）
     */
    private String consultationStatus;
    /**
     * Company and the five time fields below are stored exactly as set, without trimming, and
     * their getters may return null.
     */
    private String company;
    private String createTime;
    private String videoStartTime;
    private String videoEndTime;
    private String endTime;
    private String updateTime;
    /**
     * 医生名字
     */
    private String doctorName;

    /**
     * Nullable like id; getCompId applies no default.
     */
    private Integer compId;

    /**
     * 主诉
     */
    private String chiefComplaint;

    /**
     * 现病史
     */
    private String nowHistory;

    /**
     * 既往史
     */
    private String historyHistory;

    /**
     * 过敏史
     */
    private String allergyHistory;

    /**
     * 诊断
     */
    private String diagnosis;

    /**
     * 处理意见
     */
    private String management;

    private String medicalCode;

    /**
     * 处方号
     */
    private String prescriptionNum;

    /**
     * 身份证号
     */
    private String idCard;

    /**
     * 用户手机号
     */
    private String phone;

    /**
     * 保险单号
     */
    private String insuranceNo;

    /**
     * 患者诊断
     */
    private String patientDiagnosis;

    /**
     * 病例图片
     */
    private String examImgUrl;

    private String baseHisUrl;

    private String moreMedicalCode;

    private String medicalDesc;

    /**
     * 期望
     */
    private String hopeSolution;

    /**
     * 知情同意书编码
     */
    private String informedConsentCode;

    /**
     * 治疗方案
     */
    private String treatPlan;

    /**
     * 更新说明
     */
    private String updateDesc;

    /**
     * The three ECG fields are stored and returned untouched, with no trimming and no null
     * default.
     */
    private String ecgReportId;

    /**
     * 心电图报告结果
     */
    private String ecgReportResult;

    /**
     * 心电图图像
     */
    private String ecgImgCode;

    /**
     * Returned as stored, and setUpdateDesc does not trim, unlike most clinical text fields.
     */
    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getConsultationNum() {
        return consultationNum;
    }

    public void setConsultationNum(String consultationNum) {
        // Trims surrounding whitespace, so " A01 " becomes "A01", and keeps null as null rather
        // than turning it into "".
        this.consultationNum = consultationNum == null ? null : consultationNum.trim();
    }

    public String getSickName() {
        // Lazily replaces null with "" and stores it. A whitespace-only name is already trimmed to
        // "" by the setter and is returned as that.
        if(sickName == null){
            sickName = "";
        }
        return sickName;
    }

    public void setSickName(String sickName) {
        this.sickName = sickName == null ? null : sickName.trim();
    }

    public Integer getSickAge() {
        // A missing age becomes 0 and is written back, so every later read of the field sees 0
        // rather than null.
        if(sickAge == null){
            sickAge = 0;
        }
        return sickAge;
    }

    public void setSickAge(Integer sickAge) {
        this.sickAge = sickAge;
    }

    public String getSickSex() {
        if(sickSex == null){
            sickSex = "";
        }
        return sickSex;
    }

    public void setSickSex(String sickSex) {
        this.sickSex = sickSex == null ? null : sickSex.trim();
    }

    public String getDoctorName() {
        // Uses TextUtils.isEmpty, so a null or "" field ends the same way as in the null-checking
        // getters: "" stored and returned.
        if(TextUtils.isEmpty(doctorName)){
            doctorName= "";
        }
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName == null ? null : doctorName.trim();
    }

    /**
     * Pharmacy name and voip are trimmed on set but, unlike the doctor fields, get no empty-string
     * default when read.
     */
    private String pharmacyName;
    private String pharmacyVoip;

    public String getPharmacyName() {
        return pharmacyName;
    }

    public void setPharmacyName(String pharmacyName) {
        this.pharmacyName = pharmacyName == null ? null : pharmacyName.trim();
    }

    public String getPharmacyVoip() {
        return pharmacyVoip;
    }

    public void setPharmacyVoip(String pharmacyVoip) {
        this.pharmacyVoip = pharmacyVoip == null ? null : pharmacyVoip.trim();
    }

    public String getDoctorVoip() {
        if(TextUtils.isEmpty(doctorVoip)){
            doctorVoip= "";
        }
        return doctorVoip;
    }

    /**
     * A value of only spaces is trimmed to "", which getDoctorVoip then returns.
     */
    public void setDoctorVoip(String doctorVoip) {
        this.doctorVoip = doctorVoip == null ? null : doctorVoip.trim();
    }

    /**
     * Returns the raw status, possibly null; isWaitOrAsking tests it for the waiting or
     * questioning state.
     */
    public String getConsultationStatus() {
        return consultationStatus;
    }

    public void setConsultationStatus(String consultationStatus) {
        this.consultationStatus = consultationStatus == null ? null : consultationStatus.trim();
    }

    /**
     * The complaint and the three history getters share the null-to-"" rule, so these four getters
     * never return null.
     */
    public String getChiefComplaint() {
        if(chiefComplaint == null){
            chiefComplaint = "";
        }
        return chiefComplaint;
    }

    public void setChiefComplaint(String chiefComplaint) {
        this.chiefComplaint = chiefComplaint == null ? null : chiefComplaint.trim();
    }

    public String getNowHistory() {
        if(nowHistory == null){
            nowHistory = "";
        }
        return nowHistory;
    }

    public void setNowHistory(String nowHistory) {
        this.nowHistory = nowHistory == null ? null : nowHistory.trim();
    }

    public String getHistoryHistory() {
        if(historyHistory == null){
            historyHistory = "";
        }
        return historyHistory;
    }

    public void setHistoryHistory(String historyHistory) {
        this.historyHistory = historyHistory == null ? null : historyHistory.trim();
    }

    public String getAllergyHistory() {
        if(allergyHistory == null){
            allergyHistory = "";
        }
        return allergyHistory;
    }

    public void setAllergyHistory(String allergyHistory) {
        this.allergyHistory = allergyHistory == null ? null : allergyHistory.trim();
    }

    /**
     * Diagnosis, management and the other trimmed fields through treatPlan return null when unset.
     * The exceptions are phone and patientDiagnosis, whose getters default to "".
     */
    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis == null ? null : diagnosis.trim();
    }

    public String getManagement() {
        return management;
    }

    public void setManagement(String management) {
        this.management = management == null ? null : management.trim();
    }

    public String getMedicalCode() {
        return medicalCode;
    }

    public void setMedicalCode(String medicalCode) {
        this.medicalCode = medicalCode == null ? null : medicalCode.trim();
    }

    public String getPrescriptionNum() {
        return prescriptionNum;
    }

    public void setPrescriptionNum(String prescriptionNum) {
        this.prescriptionNum = prescriptionNum == null ? null : prescriptionNum.trim();
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard == null ? null : idCard.trim();
    }

    public String getPhone() {
        // Null becomes "" and is stored, the same pattern as the patient name and history getters.
        if(phone == null){
            phone = "";
        }
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone == null ? null : phone.trim();
    }

    public String getInsuranceNo() {
        return insuranceNo;
    }

    public void setInsuranceNo(String insuranceNo) {
        this.insuranceNo = insuranceNo == null ? null : insuranceNo.trim();
    }

    public String getPatientDiagnosis() {
        if(patientDiagnosis == null){
            patientDiagnosis = "";
        }
        return patientDiagnosis;
    }

    public void setPatientDiagnosis(String patientDiagnosis) {
        this.patientDiagnosis = patientDiagnosis == null ? null : patientDiagnosis.trim();
    }

    public String getExamImgUrl() {
        return examImgUrl;
    }

    public void setExamImgUrl(String examImgUrl) {
        // Trimmed on set; returned as stored, possibly null.
        this.examImgUrl = examImgUrl == null ? null : examImgUrl.trim();
    }

    public String getBaseHisUrl() {
        return baseHisUrl;
    }

    public void setBaseHisUrl(String baseHisUrl) {
        this.baseHisUrl = baseHisUrl == null ? null : baseHisUrl.trim();
    }

    public String getMoreMedicalCode() {
        return moreMedicalCode;
    }

    public void setMoreMedicalCode(String moreMedicalCode) {
        this.moreMedicalCode = moreMedicalCode == null ? null : moreMedicalCode.trim();
    }

    public String getMedicalDesc() {
        return medicalDesc;
    }

    public void setMedicalDesc(String medicalDesc) {
        this.medicalDesc = medicalDesc == null ? null : medicalDesc.trim();
    }

    public String getHopeSolution() {
        return hopeSolution;
    }

    public void setHopeSolution(String hopeSolution) {
        this.hopeSolution = hopeSolution == null ? null : hopeSolution.trim();
    }

    public String getInformedConsentCode() {
        return informedConsentCode;
    }

    public void setInformedConsentCode(String informedConsentCode) {
        this.informedConsentCode = informedConsentCode == null ? null : informedConsentCode.trim();
    }

    public String getTreatPlan() {
        return treatPlan;
    }

    public void setTreatPlan(String treatPlan) {
        this.treatPlan = treatPlan == null ? null : treatPlan.trim();
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getVideoStartTime() {
        return videoStartTime;
    }

    public void setVideoStartTime(String videoStartTime) {
        this.videoStartTime = videoStartTime;
    }

    public String getVideoEndTime() {
        return videoEndTime;
    }

    public void setVideoEndTime(String videoEndTime) {
        this.videoEndTime = videoEndTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getCompId() {
        return compId;
    }

    public void setCompId(Integer compId) {
        this.compId = compId;
    }

    /**
     * @return Whether the status is waiting or consultation.
     */
    public static boolean isWaitOrAsking(String consultationStatus) {
        // Matches only the exact strings "1" and "2": null, other codes or padded values such as "
        // 1" give false. Values stored through setConsultationStatus are already trimmed.
        if(STATUS_WAITING.equals(consultationStatus)
                || STATUS_ASKING.equals(consultationStatus)) {
            return true;
        }
        return false;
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
}
