/*
 * Updates and reads user profile data. updateUserInfo forwards a ready-made map. The two
 * updateUserName overloads build the map from separate fields, and the shorter one delegates with
 * doctorDuty set to null. The longer form always sends voip but adds each other field only when it
 * is neither null nor empty, so an update touches only the fields given and cannot send an empty
 * string to clear one. queryRecommend and queryExamUrl send small maps parsed by ResultParser,
 * while queryInfo sends no map and hands its flag map to QueryUserInfo.
 */
package com.rentarix.aihu.request.working.request.impl;

import android.text.TextUtils;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.local.impl.contact.QueryUserInfo;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.request.BaseRequest;

import java.util.HashMap;

public class PersonInfoRequest extends BaseRequest {

    /**
     * @category 更新用户信息
     */
    public static void updateUserInfo(HashMap<String, Object> map,
            SLDUICallback callback) {
        // The map is sent without checks or filtering, unlike updateUserName, so any empty values
        // it holds are sent as given.
        addTask("icallapi/user/3.5.0/updateUserInfo", map, new ResultParser(),
                callback);
    }

    /**
     * @category 更新用户信息(用户昵称，地址)
     */
    public static void updateUserName(String voip, String userName,
            String sex, String cityId, String address,
            String photoFsCode, String doctorHospital,
            String doctorDepartment, String doctorDepartPhone,
            String doctorDutyId, String doctorSkills, String compInviteType,
            String idPhotoFsCode, String doctorCareerCardFsCode,
            String doctorCertifiedCardFsCode, String doctorAuditStatus,
            String signPassword, String deviceStatus, SLDUICallback callback) {
        // Passing null for doctorDuty means the delegate's isEmpty check drops that key, so this
        // overload never sends doctorDuty.
        updateUserName(voip, userName, sex, cityId, address,
                photoFsCode, doctorHospital, doctorDepartment,
                doctorDepartPhone, doctorDutyId, doctorSkills, compInviteType,
                idPhotoFsCode, doctorCareerCardFsCode, doctorCertifiedCardFsCode,
                doctorAuditStatus, signPassword, deviceStatus, null, callback);
    }

    /**
     * @category 更新用户信息，空值字段不提交
     */
    public static void updateUserName(String voip, String userName,
            String sex, String cityId, String address,
            String photoFsCode, String doctorHospital,
            String doctorDepartment, String doctorDepartPhone,
            String doctorDutyId, String doctorSkills, String compInviteType,
            String idPhotoFsCode, String doctorCareerCardFsCode,
            String doctorCertifiedCardFsCode, String doctorAuditStatus,
            String signPassword, String deviceStatus,String doctorDuty, SLDUICallback callback){
        HashMap<String, Object> map = new HashMap<String, Object>();
        // voip is the only key added without a check, so it is present even when null.
        map.put("voip", voip);
        // Each guard below uses TextUtils.isEmpty, which is true for null and "". For example,
        // userName "" with sex "1" and every other optional field null yields a map holding only
        // voip and sex.
        if (!TextUtils.isEmpty(userName))
            map.put("userName", userName);
        if (!TextUtils.isEmpty(sex))
            map.put("sex", sex);
        if (!TextUtils.isEmpty(cityId))
            map.put("cityId", cityId);
        if (!TextUtils.isEmpty(address))
            map.put("address", address);
        if (!TextUtils.isEmpty(photoFsCode))
            map.put("photoFsCode",
                    photoFsCode);
        if (!TextUtils.isEmpty(doctorHospital))
            map.put("doctorHospital", doctorHospital);
        if (!TextUtils.isEmpty(doctorDepartment))
            map.put("doctorDepartment", doctorDepartment);
        if (!TextUtils.isEmpty(doctorDepartPhone))
            map.put("doctorDepartPhone", doctorDepartPhone);
        if (!TextUtils.isEmpty(doctorDutyId))
            map.put("doctorDutyId", doctorDutyId);
        if (!TextUtils.isEmpty(doctorSkills))
            map.put("doctorSkills", doctorSkills);
        if (!TextUtils.isEmpty(compInviteType))
            map.put("compInviteType", compInviteType);
        if (!TextUtils.isEmpty(idPhotoFsCode))
            map.put("idPhotoFsCode", idPhotoFsCode);
        if (!TextUtils.isEmpty(doctorCareerCardFsCode))
            map.put("doctorCareerCardFsCode",
                    doctorCareerCardFsCode);
        if (!TextUtils.isEmpty(doctorCertifiedCardFsCode))
            map.put("doctorCertifiedCardFsCode",
                    doctorCertifiedCardFsCode);
        if (!TextUtils.isEmpty(doctorAuditStatus))
            map.put("doctorAuditStatus", doctorAuditStatus);
        // signPassword follows the same rule: it is left out when empty and otherwise sent exactly
        // as given.
        if (!TextUtils.isEmpty(signPassword))
            map.put("signPassword", signPassword);
        if (!TextUtils.isEmpty(deviceStatus))
            map.put("deviceStatus", deviceStatus);
        if (!TextUtils.isEmpty(doctorDuty))
            map.put("doctorDuty", doctorDuty);
        addTask("icallapi/user/3.5.0/updateUserInfo", map, new ResultParser(),
                callback);
    }

    /**
     * @category 查询推荐来源
     */

    public static void queryRecommend(String voip, String recommendPhone,
            SLDUICallback callback) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("voip", voip);
        map.put("recommendPhone", recommendPhone);
        addTask("icallapi/user/3.0.0/recommend", map, new ResultParser(),
                callback);
    }

    /** 获取详细信息 */
    public static void queryInfo(HashMap<String, Boolean> params,
            SLDUICallback callback) {
        // No map is passed; all the input QueryUserInfo gets is the flag map given to its
        // constructor.
        addTask("0X001007", null,
                new QueryUserInfo(params), callback);
    }

    /** @category 请求考试系统 */
    public static void queryExamUrl(String param, SLDUICallback callback) {
        // The url key is read from the reply.
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The caller's single string is sent under the idCard key with no check on its contents.
        map.put("idCard", param);
        addTask("icallapi/exam/examLogin", map, new ResultParser(
                "url"), callback);
    }

}
