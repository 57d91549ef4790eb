/*
 * Fetches the doctor and patient lists through dataEntranceByRedis, both parsed by
 * PatientOrDoctorParser. It also sends service-list updates, ratings and new member registrations.
 * The doctor list always asks with version "0", while the patient list sends the stored
 * "sickVersion" from VersionSQLManager. The two list calls and addVipMember read the current
 * identity from AccountSQLManager. updateServiceDatas and comment instead take their identities
 * from the caller.
 */
package com.rentarix.aihu.request.working.request.impl;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.model.MemberInfo;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.local.impl.enterprise.UpdateServiceData;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.parser.impl.enterprise.PatientOrDoctorParser;
import com.rentarix.aihu.request.working.request.BaseRequest;

import java.util.HashMap;
import java.util.List;

public class MyDoctorSickRequest extends BaseRequest {

    /**
     * @category 我的医生
     */
    public static void getMyDoctorList(SLDUICallback callback) {
        // The identity is read at call time, so the request carries whatever account is current
        // when the map is built.
        String voip = AccountSQLManager.getInstance().getUserIdentity();
        HashMap<String, Object> params = new HashMap<>();
        params.put("voip", voip);
        // This is sent as the string "0", unlike the detail lookups in other request classes,
        // which put the integer 0.
        params.put("version", "0");
        HashMap<String, Object> request = new HashMap<>();
        request.put("functionParams", params);
        request.put("stepName",
                "getMyDoctorList");
        addTask("icallapi/system/3.0.0/dataEntranceByRedis", request,
                new PatientOrDoctorParser(), callback);
    }

    /**
     * @category 我的病人
     */
    public static void getMyPatientList(SLDUICallback callback) {
        String voip = AccountSQLManager.getInstance().getUserIdentity();
        HashMap<String, Object> params = new HashMap<>();
        params.put("voip", voip);
        // Whatever queryVersion returns for "sickVersion" is sent as is, so the request changes as
        // that stored value changes.
        params.put("version", VersionSQLManager.getInstance()
                .queryVersion("sickVersion"));
        HashMap<String, Object> request = new HashMap<>();
        request.put("functionParams", params);
        request.put("stepName",
                "getMySickList");
        addTask("icallapi/system/3.0.0/dataEntranceByRedis", request,
                new PatientOrDoctorParser(), callback);
    }

    /**
     * @category 更改服务列表
     */
    public static void updateServiceDatas(List<MemberInfo> infos,
                                          String updateType, String voip, SLDUICallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        // The MemberInfo list goes into the map as objects, not converted here, and is paired with
        // the UpdateServiceData handler under "0X003001".
        map.put("infos", infos);
        map.put("updateType", updateType);
        map.put("voip", voip);
        addTask("0X003001", map, new UpdateServiceData(), callback);
    }

    /**
     * @category 评论接口
     */
    public static void comment(String vipId, String doctorVoip,
                               int serviceLevel, int treatLevel, String description,
                               SLDUICallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("vipId", vipId);
        map.put("doctorVoip", doctorVoip);
        // Both levels are sent as the ints given. No range is checked here, so the caller must
        // keep them within what the endpoint accepts.
        map.put("serviceLevel", serviceLevel);
        map.put("treatLevel", treatLevel);
        map.put("description", description);
        addTask("icallapi/vip/3.0.0/comment", map, new ResultParser(), callback);
    }

    /**
     * @category 添加会员
     */
    public static void addVipMember(String phone, String name,
                                    String identityNum, String cardId, SLDUICallback callback) {
        String doctorVoip = AccountSQLManager.getInstance().getUserIdentity();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("doctorVoip", doctorVoip);
        // The keys are renamed on the way out: phone, name and identityNum go as userPhone,
        // userName and userIdentityNum.
        map.put("userPhone", phone);
        map.put("userName", name);
        map.put("userIdentityNum", identityNum);
        map.put("cardId", cardId);
        addTask("icallapi/user/3.5.0/addVipMember", map, new ResultParser(), callback);
    }

}
