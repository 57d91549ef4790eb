/*
 * Plain data holder for a hospital expert in remote consultation. Each value is set and read back
 * through a matching getter and setter, with no checks or conversion in the class, and the class
 * inherits whatever Role provides. The online flag beOnDuty is the one field tagged with an
 * AIConvertSingleValue annotation, which names BeOnDutyConvert as its converter class. The class
 * itself stores whatever string is set there.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.module.workbench.teleclinic.util.BeOnDutyConvert;
import com.rentarix.aihu.util.annotate.AIConvertSingleValue;

/**
 * 远程会诊 医院专家
 */
public class TeleClinicDoctor extends Role {
    /**
     * 医生名称
     */
    private String doctorName;
    /**
     * 职位名称
     */
    private String dutyName;
    /**
     * 公司名称
     */
    private String compName;
    /**
     * 科室名称
     */
    private String departName;
    /**
     * 医生擅长
     */
    private String doctorSkill;
    /**
     * 头像
     */
    private String photoCode;
    /**
     * 医生voip
     */
    private String doctorVoip;
    /**
     * 会诊状态
     */
    private int consultationStatus;

    /**
     * Unlabeled counter. As a primitive int it reads 0 until setCount is called, so a real 0
     * cannot be told apart from never set.
     */
    private int count;
    /**
     * 是否在线
     */
    @AIConvertSingleValue(convertCls = BeOnDutyConvert.class)
    private String beOnDuty;

    /**
     * Boxed, unlike consultationStatus and count, so it stays null until set. A caller that
     * unboxes getCompId() into an int must handle the null case.
     */
    private Integer compId;


    public String getDoctorName() {
        return doctorName;
    }
    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }
    public String getDutyName() {
        return dutyName;
    }
    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }
    public String getCompName() {
        return compName;
    }
    public void setCompName(String compName) {
        this.compName = compName;
    }
    public String getDepartName() {
        return departName;
    }
    public void setDepartName(String departName) {
        this.departName = departName;
    }
    public String getDoctorSkill() {
        return doctorSkill;
    }
    public void setDoctorSkill(String doctorSkill) {
        this.doctorSkill = doctorSkill;
    }
    public String getPhotoCode() {
        return photoCode;
    }
    public void setPhotoCode(String photoCode) {
        this.photoCode = photoCode;
    }
    public String getDoctorVoip() {
        return doctorVoip;
    }
    public void setDoctorVoip(String doctorVoip) {
        this.doctorVoip = doctorVoip;
    }
    public int getConsultationStatus() {
        return consultationStatus;
    }
    public void setConsultationStatus(int consultationStatus) {
        this.consultationStatus = consultationStatus;
    }
    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }
    /**
     * Returns the stored string unchanged; this getter does not invoke BeOnDutyConvert itself.
     */
    public String getBeOnDuty() {
        return beOnDuty;
    }
    public void setBeOnDuty(String beOnDuty) {
        this.beOnDuty = beOnDuty;
    }

    public Integer getCompId() {
        return compId;
    }

    public void setCompId(Integer compId) {
        this.compId = compId;
    }
}
