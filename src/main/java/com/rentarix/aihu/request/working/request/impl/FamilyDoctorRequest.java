/*
 * Family-doctor service calls: teams, sign-up records, patients, follow-up tables, management
 * records and treatment advice. Each method puts its arguments into a parameter map and queues it
 * through the inherited addTask with an endpoint under icallapi/system/3.0.0. It also picks a
 * parser: GenerateParser for a single model object, GenerateListParser for a model list read from
 * the "list" field, or ResultParser for write operations. Several methods take a ready-made map
 * from the caller and forward it unchanged.
 */
package com.rentarix.aihu.request.working.request.impl;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.model.HealthRecord;
import com.rentarix.aihu.model.SignedPerson;
import com.rentarix.aihu.model.TeamInfo;
import com.rentarix.aihu.model.mtmrecord.DiseaseDetail;
import com.rentarix.aihu.model.mtmrecord.FollowTableDetail;
import com.rentarix.aihu.model.mtmrecord.PatientFollowRecord;
import com.rentarix.aihu.model.mtmrecord.PatientRecord;
import com.rentarix.aihu.model.mtmrecord.TreatMentDetail;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.parser.impl.GenerateListParser;
import com.rentarix.aihu.request.working.parser.impl.GenerateParser;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.request.BaseRequest;

import java.util.HashMap;

/**
 * 功能描述：家庭医生相关接口
 *
 */
public class FamilyDoctorRequest extends BaseRequest {

    //获取我的家庭医生团队接口
    public static void getMyFxylTeamProfile(SLDUICallback listener) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // This endpoint takes no caller input, so the map holds only a single entry with an empty
        // key and an empty value.
        map.put("", "");
        // The reply is decoded into a TeamInfo object.
        addTask("icallapi/system/3.0.0/fxylTeam/getMyFxylTeamProfile", map, new GenerateParser(TeamInfo.class, true), listener);
    }
    //获取机构签约信息
    public static void getHerniaManagementRecord(SLDUICallback listener) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The voip is always the logged-in user's identity from AccountSQLManager; the caller does
        // not pass it.
        map.put("voip", AccountSQLManager.getInstance().getUserIdentity());
        // ResultParser is given "result", the response field it should read.
        addTask("icallapi/system/3.0.0/fxylService/getHerniaManagementRecord", map, new ResultParser("result"), listener);
    }
    //创建家庭医疗团队
    public static void createFxylTeam(HashMap<String, Object> map, SLDUICallback listener) {
        // The caller builds the whole request map; this method only picks the endpoint and a
        // ResultParser configured with "id:groupId".
        addTask("icallapi/system/3.0.0/fxylTeam/createFxylTeam", map, new ResultParser("id:groupId"), listener);
    }
    //编辑家庭医药团队成员
    public static void editFxylTeamMember(HashMap<String, Object> map, SLDUICallback listener) {
        // The call is the same as createFxylTeam, including the parser key, but goes to the edit
        // endpoint.
        addTask("icallapi/system/3.0.0/fxylTeam/editFxylTeamMember", map, new ResultParser("id:groupId"), listener);
    }
    //获取签约家庭列表
    public static void getSignFamilyList(String aidPoorVip, SLDUICallback listener) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // A null or empty aidPoorVip sends the empty-key placeholder instead of a filter. For
        // example, "" sends {"":""}, while "1" sends {"aidPoorVip":"1"}.
        if (TextUtils.isEmpty(aidPoorVip))
            map.put("", "");
        else
            map.put("aidPoorVip", aidPoorVip);
        // Each element of the reply's "list" field becomes a SignedPerson.
        addTask("icallapi/system/3.0.0/fxylService/getSignFamilyList", map, new GenerateListParser(SignedPerson.class, "list",false), listener);
    }
    //获取家庭列表
    public static void getFamilyPainetList(String sickVoip, SLDUICallback listener){
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The same placeholder rule applies here: a blank sickVoip sends {"":""}.
        if(TextUtils.isEmpty(sickVoip)){
            map.put("", "");
        }else{
            map.put("sickVoip", sickVoip);
        }
        addTask("icallapi/system/3.0.0/fxylService/getFamilyPainetList", map, new GenerateListParser(PatientRecord.class,"list",false), listener);
    }
    //获取病患信息列表
    public static void getFxylDiseaseList(String doctorVoip, String teamId, SLDUICallback listener) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("doctorVoip", doctorVoip);
        // teamId is optional and is left out of the map when null or empty; doctorVoip is always
        // sent, even if null.
        if (!TextUtils.isEmpty(teamId)) {
            map.put("teamId", teamId);
        }
        addTask("icallapi/system/3.0.0/fxylService/getFxylDiseaseList", map,  new GenerateListParser(DiseaseDetail.class,"list",false),listener);
    }
    //更新病患信息列表接口
    public static void updateFxylDisease(HashMap<String, Object> map, SLDUICallback listener) {
        addTask("icallapi/system/3.0.0/fxylService/updateFxylDisease", map, new ResultParser(), listener);
    }
    //获取管理表单列表
    public static void getFxylFollowTableList(int diseaseId, SLDUICallback listener){
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The int is autoboxed into the Object map, so it is sent as a number rather than a
        // string.
        map.put("diseaseId", diseaseId);
        addTask("icallapi/system/3.0.0/fxylService/getFxylFollowTableList", map, new GenerateListParser(FollowTableDetail.class,"list",false),listener);
    }
    //编辑管理表单
    public static void updateFxylFollowTable(HashMap<String, Object> map, SLDUICallback listener) {
        addTask("icallapi/system/3.0.0/fxylService/updateFxylFollowTable", map, new ResultParser(), listener);
    }
    //获取管理记录信息列表接口
    public static void getFamilyManaRecordList(String teamJobId, String role, SLDUICallback listener){
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Only teamJobId goes into the request map; the role argument is not added to it.
        map.put("teamJobId", teamJobId);
        addTask("icallapi/system/3.0.0/fxylService/getFamilyManaRecordList", map, new GenerateListParser(PatientFollowRecord.class,"list",false),listener);
    }
    //编辑管理表单
    public static void editFollowTable(int managementRecordId, String followTableDetail, SLDUICallback listener){
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The follow-up table content is sent as one pre-built string, managementRecordId.
        map.put("managementRecordId", managementRecordId);
        map.put("followTableDetail", followTableDetail);
        addTask("icallapi/system/3.0.0/fxylService/editFollowTable", map, new ResultParser(), listener);
    }
    //创建管理记录接口
    public static void createManaRecord(HashMap<String, Object> map, SLDUICallback listener) {
        addTask("icallapi/system/3.0.0/fxylService/createManaRecord", map, new ResultParser(), listener);
    }
    //获取就诊历史记录列表接口
    public static void getHealthFileList(String sickVoip, SLDUICallback listener) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("sickVoip", sickVoip);
        addTask("icallapi/system/3.0.0/fxylService/getHealthFileList", map, new GenerateListParser(HealthRecord.class,"list",false),listener);
    }
    //创建就诊建议接口
    public static void createTreatAdvice(HashMap<String, Object> map, SLDUICallback listener) {
        // ResultParser is keyed on "id".
        addTask("icallapi/system/3.0.0/fxylService/createTreatAdvice", map, new ResultParser("id"), listener);
    }
    //获取就诊建议详情(过去/本次就诊建议)接口
    public static void getFxylTreatmentAdviceDetail(String treatmentAdviceId, String managementRecordId, SLDUICallback listener){
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Both IDs are sent as strings exactly as given; neither is checked for emptiness.
        map.put("treatmentAdviceId", treatmentAdviceId);
        map.put("managementRecordId", managementRecordId);
        // A single TreatMentDetail is parsed, with false passed as the second GenerateParser
        // argument.
        addTask("icallapi/system/3.0.0/fxylService/getFxylTreatmentAdviceDetail", map, new GenerateParser(TreatMentDetail.class,false),listener);
    }

}
