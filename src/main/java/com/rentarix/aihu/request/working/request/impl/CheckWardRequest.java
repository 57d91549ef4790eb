/*
 * Collects the ward-round and outpatient requests: patient lists, departments, patient details,
 * history records, menus, hospital settings, badges, imaging accounts, medical-record edits and
 * lab photo streams. Every method fills or forwards a HashMap and queues it with
 * BaseRequest.addTask, together with an endpoint path and a parser for the reply. The list and
 * department lookups use an overload that also takes two false flags. The menu and
 * hospital-setting methods first read cached versions or the stored company id from local SQL
 * managers. getMenuDetails turns a comma-separated id list into one request per id.
 */
package com.rentarix.aihu.request.working.request.impl;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.PatientMenuSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.local.impl.checkward.LocalPatientMenus;
import com.rentarix.aihu.request.working.parser.GenerateJsonObjectParser;
import com.rentarix.aihu.request.working.parser.impl.FileParser;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.parser.impl.checkward.AccuardParser;
import com.rentarix.aihu.request.working.parser.impl.checkward.CheckWardListParser;
import com.rentarix.aihu.request.working.parser.impl.checkward.DefaultDepartmentInfoParser;
import com.rentarix.aihu.request.working.parser.impl.checkward.GetMenuDetailParser;
import com.rentarix.aihu.request.working.parser.impl.checkward.MZDepartmentInfoParser;
import com.rentarix.aihu.request.working.parser.impl.checkward.MZPatientListParser;
import com.rentarix.aihu.request.working.parser.impl.checkward.MedicalHistroyParser;
import com.rentarix.aihu.request.working.parser.impl.checkward.PatientSelectParser;
import com.rentarix.aihu.request.working.parser.impl.checkward.SickHistoryInfoParser;
import com.rentarix.aihu.request.working.parser.impl.workbench.GetHospitalSettingParser;
import com.rentarix.aihu.request.working.parser.impl.workbench.HosBarParser;
import com.rentarix.aihu.request.working.request.BaseRequest;

import java.util.HashMap;

/**
 * 查房界面相关请求
 */
public class CheckWardRequest extends BaseRequest{

    /**
     * 获取患者列表
     * @param params
     * @param callback
     */
    public static void getPateintList(HashMap<String,Object> params,SLDUICallback callback){
        // The caller's map is forwarded as built, with no keys added here. The two trailing false
        // arguments select the six-parameter addTask overload, which getDepartInfoData,
        // getMzPateintList and getMzDepartInfoData also use.
        addTask("icallapi/DataTransmissionAPI/1.0/MobileRoundsAPI/getPatientList",params,
                new CheckWardListParser(),callback,false,false);
    }

    /**
     * 获取科室信息（暂时可以传空）
     * @param callback
     */
    public static void getDepartInfoData(SLDUICallback callback){
        HashMap<String,Object> params = new HashMap<>();
        // The map carries one entry with an empty key and an empty value instead of being empty;
        // getLastOutpatientInfo does the same.
        params.put("","");
        addTask("icallapi/DataTransmissionAPI/1.0/MobileRoundsAPI/getDepartment",params,
                new DefaultDepartmentInfoParser(),callback,false,false);
    }

    public static void getMenuDetails(String id,SLDUICallback callback) {
        // A null or empty id returns with no request and without calling the callback.
        if(TextUtils.isEmpty(id)){
            return;
        }
        // Each piece becomes its own getComNavbar request with the same callback. For example,
        // "3,5" queues two requests, and a trailing comma adds no extra one.
        String[] idArr = id.split(",");
        for(String item : idArr){
            getComNavbar(item,callback);
        }
    }

    public static void getComNavbar(String id,SLDUICallback callback) {
        HashMap functionParams = new HashMap();
        functionParams.put("id",id);
        // The version comes from PatientMenuSQLManager for this menu id, so each menu is requested
        // with its own cached version.
        functionParams.put("version", PatientMenuSQLManager.getInstance().queryMenuVersion(id));
        HashMap<String,Object> map = new HashMap<>();
        map.put("functionParams",functionParams);
        map.put("stepName","queryComNavbar");
        addTask("icallapi/system/3.0.0/dataEntranceByRedis",map,new GetMenuDetailParser(),callback);
    }

    public static void queryLocalMenus(SLDUICallback callback) {
        addTask("0X009001", null, new LocalPatientMenus(), callback);
    }

    public static void getSickHistoryInfo(String id, String startTime, String endTime, SLDUICallback callback) {
        HashMap<String,Object> params = new HashMap<>();
        // The caller's id is sent as id_no, and the time range goes out as begin_date and end_date
        // exactly as given.
        params.put("id_no", id);
        params.put("begin_date", startTime);
        params.put("end_date", endTime);
        addTask("icallapi/DataTransmissionAPI/1.0/MobileRoundsAPI/History/RecordQuery",params,
                new SickHistoryInfoParser(),callback);
    }

    public static void getPatientSelect(String patientId, String visitId, String inpNo, String inpDate, SLDUICallback callback) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("patientId", patientId);
        params.put("visitId", visitId);
        params.put("inpNo", inpNo);
        params.put("inpDate", inpDate);
        addTask("icallapi/DataTransmissionAPI/1.0/MobileRoundsAPI/patientSelect",params,
                new PatientSelectParser(),callback);
    }

    public static void getHospitalSetting(){
        String compId = PersonalInfoSQLManager.getInstance().get("comp_id");
        // Without a stored comp_id nothing is queued. Since this method takes no callback, the
        // caller is not told.
        if(TextUtils.isEmpty(compId)){
            return;
        }
        HashMap<String,Object> params = new HashMap<>();
        params.put("compId", compId);
        addTask("icallapi/DataTransmissionAPI/1.0/getHospitalSetting",params,
                new GetHospitalSettingParser(),null);
    }

    @Deprecated
    public static void getAccuardData(String voip, SLDUICallback callback) {
        HashMap functionParams = new HashMap();
        functionParams.put("voip",voip);
        // The version is fixed at 0 instead of being read from a cache as in getComNavbar.
        functionParams.put("version", 0);
        HashMap<String,Object> map = new HashMap<>();
        map.put("functionParams",functionParams);
        map.put("stepName","getJobNum");
        addTask("icallapi/system/3.0.0/dataEntranceByRedis",map,new AccuardParser(),callback);
    }

    /**
     * 获取角标信息
     * @param userCode
     * @param callback
     */
    public static void getNavBarDetail(String compId, String userCode,int cardType,SLDUICallback callback){
        HashMap<String,Object> params = new HashMap<>();
        // userCode goes out under voip and compId under type. cardType is sent as consultationId
        // only when it is non-zero. compId is sent only when it is non-null, so an empty string is
        // still sent.
        params.put("voip", userCode);
        if(cardType!=0){
            params.put("consultationId", cardType);
        }
        if(compId!=null){
            params.put("type", compId);
        }
        addTask("icallapi/DataTransmissionAPI/1.0/getNavBarDetail",params,
                new HosBarParser(),callback);
    }

    /**
     * 获取影像帐号
     * @param organizationId 组织机构ID
     * @param voip  当前登录人的voip帐号
     * @param callback String imageAccount-->imagePassword
     */
    public static void getImageAccount(String organizationId,String voip,SLDUICallback callback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("voip",voip);
        params.put("organizationId",organizationId);
        // ResultParser is given the two field names joined by a colon, whereas the other calls
        // here use its no-argument form.
        addTask("icallapi/user/3.0.0/getImageAccount",params,new ResultParser("imageAccount:imagePassword"),callback);
    }

    public static void releaseImageAccount(String voip,SLDUICallback callback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("voip", voip);

        addTask("icallapi/user/3.0.0/releaseImageAccount",params,new ResultParser(),callback);
    }

    /**
     * 查询病历
     * @param id 病历id
     * @param callback
     */
    public static void queryMedicalHistory(String id,SLDUICallback callback){
        HashMap<String,Object> params = new HashMap<>();
        // Integer.valueOf turns "42" into 42. A null or non-numeric id throws
        // NumberFormatException before anything is queued.
        params.put("id", Integer.valueOf(id));
        addTask("icallapi/medicalHistory/toEditMedicalHistory",params,new MedicalHistroyParser(),callback);
    }

    /**
     * 删除病历
     * @param id 病历id
     * @param callback
     */
    public static void deleteMedicalHistory(String id,SLDUICallback callback){
        HashMap<String,Object> params = new HashMap<>();
        // This uses the same conversion as queryMedicalHistory: the id must be a decimal integer
        // string, or the method throws before queuing.
        params.put("id", Integer.valueOf(id));
        addTask("icallapi/medicalHistory/delMedicalHistory",params,new ResultParser(),callback);
    }

    /**
     * 获取图片流
     * @param id 化验单图片id
     * @param callback
     */
    public static void getCommonImage(String id,SLDUICallback callback){
        HashMap<String,Object> params = new HashMap<>();
        // The id is sent under the key photoCode, and the reply goes to FileParser.
        params.put("photoCode", id);
        addTask("icallapi/tfs/3.0.0/getPhotoStream",params,new FileParser(),callback);
    }

    /**
     * 获取门诊患者列表
     * @param map
     * @param callback
     */
    public static void getMzPateintList(HashMap<String, Object> map, SLDUICallback callback) {
        addTask("icallapi/DataTransmissionAPI/1.0/SynOutpatientAPI/Patient/List",map,
                new MZPatientListParser(),callback,false,false);
    }

    public static void getMzDepartInfoData(SLDUICallback callback) {
        HashMap<String,Object> params = new HashMap<>();
        // The fixed mzzyType value "mz" is the only parameter.
        params.put("mzzyType","mz");
        addTask("icallapi/DataTransmissionAPI/1.0/SynOutpatientAPI/getOutpatientDep",params,
                new MZDepartmentInfoParser(),callback,false,false);
    }

    /**
     * 获取门诊患者详情
     * @param patientId 患者id
     * @param visitDate 入院时间
     * @param visitNo 住院号
     * @param admNo 门诊号
     * @param callback
     */
    public static void patientSelect4MZ(String patientId, String visitDate, String visitNo,String admNo, SLDUICallback callback) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("patientId", patientId);
        params.put("visitDate", visitDate);
        params.put("visitNo", visitNo);
        params.put("admNo",admNo);
        // The outpatient details reuse PatientSelectParser, the same parser getPatientSelect uses
        // on the ward path.
        addTask("icallapi/DataTransmissionAPI/1.0/SynOutpatientAPI/patientSelect4MZ",params,
                new PatientSelectParser(),callback);
    }

    /**
     * 编辑病历
     * @param param
     * @param callback
     */
    public static void updateMedicalHistory(HashMap<String,Object> param, SLDUICallback callback) {
        addTask("icallapi/medicalHistory/updateMedicalHistory", param, new ResultParser(), callback);
    }

    public static void getLastOutpatientInfo(SLDUICallback callback) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("","");
        // This call reuses MZPatientListParser, the outpatient list parser. It goes through the
        // four-argument addTask, without the two false flags.
        addTask("icallapi/DataTransmissionAPI/1.0/SynOutpatientAPI/getLastOutpatientInfo",params,
                new MZPatientListParser(),callback);
    }

    public static void getHbHisPInfo(HashMap<String, Object> map, SLDUICallback callback) {
        // The caller's map is forwarded unchanged, and the reply goes to a
        // GenerateJsonObjectParser; getHbMzHisPInfo does the same against the outpatient path.
        addTask("icallapi/hbhis/hospitalization/getPatientInfo",map,
                new GenerateJsonObjectParser(),callback);
    }

    public static void getHbMzHisPInfo(HashMap<String, Object> map, SLDUICallback callback) {
        addTask("icallapi/hbhis/outpatient/getPatientInfo",map,
                new GenerateJsonObjectParser(),callback);
    }
}
