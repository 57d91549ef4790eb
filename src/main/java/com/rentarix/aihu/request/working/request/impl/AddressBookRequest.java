/*
 * Builds the contact and organization-directory requests: joining a company, fetching the phone
 * book, walking hospital groups down to hospitals and then to departments and staff, and keyword
 * search. Most methods fill a fresh HashMap and queue it through BaseRequest.addTask with an
 * endpoint path, a matching parser and the callback. queryPhoneMailList instead passes a code, no
 * parameters and a PhoneBookList. The two hospital-tree calls first read the stored company id or
 * cached version numbers from local SQL managers. They wrap these in a functionParams map and name
 * the lookup with stepName on the shared dataEntranceByRedis endpoint.
 */
package com.rentarix.aihu.request.working.request.impl;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.local.impl.enterprise.PhoneBookList;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.parser.impl.enterprise.GetPhoneBookParser;
import com.rentarix.aihu.request.working.parser.impl.enterprise.HosUnitDepartsEmployeesParser;
import com.rentarix.aihu.request.working.parser.impl.enterprise.HosUnitHospitalsParser;
import com.rentarix.aihu.request.working.parser.impl.enterprise.HosUnitParser;
import com.rentarix.aihu.request.working.parser.impl.enterprise.HosUnitSearchParser;
import com.rentarix.aihu.request.working.request.BaseRequest;

import java.util.HashMap;

/**
 * 联系人界面相关请求
 */
public class AddressBookRequest extends BaseRequest{

    public static void doJoinCompany(String phone,String compId, SLDUICallback callback){
        HashMap<String, Object> map = new HashMap<>();
        // The phone argument is sent under the key voip, not phone.
        map.put("voip", phone);
        map.put("compId", compId);
        addTask("company/joinCompany",map, new ResultParser(), callback);
    }

    public static void getPhoneBook(String phone,String myPhone, String version,
                                    SLDUICallback callback){
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("myPhone", myPhone);
        map.put("version", version);
        addTask("icallapi/user/3.0.0/getPhoneBook",
                map,new GetPhoneBookParser(),callback);
    }

    public static void queryPhoneMailList(SLDUICallback callback) {
        addTask("0X001005", null, new PhoneBookList(), callback);
    }

    /**
     * 获取医院集团
     * @param callback
     */
    public static void getHosUnitList(SLDUICallback callback){
        String compId = PersonalInfoSQLManager.getInstance().get("comp_id");
        // Without a stored comp_id the request is never queued: a non-null callback gets
        // onException with "params not enough", and a null callback gets nothing.
        if(TextUtils.isEmpty(compId)){
            if(callback!=null){
                callback.onException("params not enough");
            }
            return;
        }
        // The version stored under hosUnitVersion travels inside functionParams next to the
        // company id.
        int version = VersionSQLManager.getInstance().queryVersion("hosUnitVersion");
        HashMap functionParams = new HashMap();
        functionParams.put("id",compId);
        functionParams.put("version",version);
        HashMap<String,Object> map = new HashMap<>();
        map.put("functionParams",functionParams);
        map.put("stepName","getHospitalGroupList");
        addTask("icallapi/system/3.0.0/dataEntranceByRedis",map,new HosUnitParser(),callback);
    }

    /**
     * 获取医院集团下的医院
     * @param hosUnitId
     * @param callback
     */
    public static void getHospitalList(String hosUnitId,SLDUICallback callback){
        if(TextUtils.isEmpty(hosUnitId)){
            if(callback!=null){
                callback.onException("params not enough");
            }
            return;
        }
        // The version key is built per group, so each group's hospital list has its own cached
        // version. For example, hosUnitId "7" reads hosUnitHospitalsVersion_7. The same id is also
        // handed to the parser.
        int version = VersionSQLManager.getInstance().queryVersion("hosUnitHospitalsVersion_"+hosUnitId);
        HashMap functionParams = new HashMap();
        functionParams.put("id",hosUnitId);
        functionParams.put("version",version);
        HashMap<String,Object> map = new HashMap<>();
        map.put("functionParams",functionParams);
        map.put("stepName","getHospitalList");
        addTask("icallapi/system/3.0.0/dataEntranceByRedis",map,new HosUnitHospitalsParser(hosUnitId),callback);
    }

    /**
     * 获取医院的科室列表和员工列表
     * @param depId
     * @param hosId
     * @param callback
     */
    public static void getUsersAndDepartDetail(String depId,int hosId, SLDUICallback callback){
        HashMap<String,Object> map = new HashMap<>();
        map.put("id", hosId);
        // hosId is sent as an int under id, while the parser gets depId and the id as a string,
        // e.g. 15 becomes "15".
        addTask("icallapi/user/1.0.0/getUsersAndDepartDetail",map,new HosUnitDepartsEmployeesParser(depId,""+hosId),callback);
    }

    /**
     * 通过关键字检索医生和科室
     */
    public static void getUsersByParams(String keyword,SLDUICallback callback) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("userName",keyword);
        addTask("icallapi/user/1.0.0/getUsersByParams",map,new HosUnitSearchParser(),callback);
    }
}
