/*
 * Builds request parameters for company, department and employee data and hands each request to
 * addTask with a step identifier and a handler or parser. There are two kinds of request. Step
 * codes such as 0X002001 are paired with query objects and mostly take a small flat map or none at
 * all. Endpoint paths are paired with response parsers. Most dataEntranceByRedis calls wrap their
 * fields in a map with functionParams and stepName keys. Several methods read shared stored state
 * at call time: the company id under comp_id from PersonalInfoSQLManager, the user identity from
 * AccountSQLManager, and saved version numbers from VersionSQLManager.
 */
package com.rentarix.aihu.request.working.request.impl;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.model.CompanyInfo;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.local.impl.company.QueryDepartEmployees;
import com.rentarix.aihu.request.working.local.impl.company.QueryDepartList;
import com.rentarix.aihu.request.working.local.impl.company.QueryLocalDeparts;
import com.rentarix.aihu.request.working.local.impl.company.QueryLocalEmployeeAll;
import com.rentarix.aihu.request.working.local.impl.company.QueryLocalEmployees;
import com.rentarix.aihu.request.working.parser.impl.GenerateListParser;
import com.rentarix.aihu.request.working.parser.impl.enterprise.GetCompanyDepartAuthParser;
import com.rentarix.aihu.request.working.parser.impl.enterprise.GetCompanyInfo;
import com.rentarix.aihu.request.working.parser.impl.transfer.GetDepartmentParser;
import com.rentarix.aihu.request.working.request.BaseRequest;
import com.rentarix.aihu.request.working.request.complex.support_multy.parser.GeneralDataDriverParser;
import com.rentarix.aihu.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class CompanyRequest extends BaseRequest {

    /**
     * No parameters are sent; the QueryDepartList instance alone decides what gets loaded.
     */
    public static void queryDepartList(SLDUICallback callback) {
        addTask("0X002001", null, new QueryDepartList(), callback);
    }

    public static void queryLocalDeparts(String companyId, String proId, SLDUICallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("companyId", companyId);
        // proId is sent under the key pId, not proId.
        params.put("pId", proId);
        addTask("0X002002", params, new QueryLocalDeparts(), callback);
    }

    public static void queryLocalEmployees(String deId, SLDUICallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The department id goes under the same pId key that queryLocalDeparts uses.
        params.put("pId", deId);
        addTask("0X002003", params, new QueryLocalEmployees(), callback);
    }

    public static void queryLocalEmployeeAll(SLDUICallback callback) {
        // Uses the same step code as queryLocalEmployees but sends no params, so
        // QueryLocalEmployeeAll alone decides the scope.
        addTask("0X002003", null, new QueryLocalEmployeeAll(), callback);
    }

    /**
     * Returns the two-level map without dispatching it, so the caller has to submit it.
     * functionParams holds companyId, the user identity as voip, and the stored companyVersion,
     * and stepName selects getCompanyDepart.
     */
    public static HashMap<String, Object> getCompanyDepartParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("companyId", PersonalInfoSQLManager.getInstance().get("comp_id"));
        params.put("voip", AccountSQLManager.getInstance().getUserIdentity());
        params.put("version", VersionSQLManager.getInstance().queryVersion(
                "companyVersion"));

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("functionParams", params);
        hashMap.put("stepName", "getCompanyDepart");
        return hashMap;
    }

    public static void getCompanyDepartAuth(SLDUICallback callback) {
        // The parameters are read from the database managers at the moment of the call, not
        // cached.
        addTask("icallapi/system/3.0.0/dataEntranceByRedis", getCompanyDepartAuthParams(), new GetCompanyDepartAuthParser(), callback);
    }

    public static HashMap<String, Object> getCompanyDepartAuthParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Differs from getCompanyDepartParams only in sending the company id under id and in the
        // stepName.
        params.put("id", PersonalInfoSQLManager.getInstance().get("comp_id"));
        params.put("voip", AccountSQLManager.getInstance().getUserIdentity());
        params.put("version", VersionSQLManager.getInstance().queryVersion(
                "companyVersion"));

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("functionParams", params);
        hashMap.put("stepName", "getCompanyDepartAuth");
        return hashMap;
    }

    /**
     * 获取公司信息
     *
     * @param callback
     */
    public static void getCompanyInfo(SLDUICallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", PersonalInfoSQLManager.getInstance().get("comp_id"));
        // Uses the company_info_version entry rather than companyVersion, so company info and
        // department data carry separate version numbers.
        params.put("version", VersionSQLManager.getInstance().queryVersion(
                "company_info_version"));
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("functionParams", params);
        hashMap.put("stepName", "getCompanyInfo");
        addTask("icallapi/system/3.0.0/dataEntranceByRedis", hashMap, new GetCompanyInfo(), callback);
    }

    /**
     * 查询某个部门下的所有员工
     *
     * @param departId
     * @param callback
     */
    public static void queryDepartEmployees(String departId, HashMap<String, Boolean> config,
            SLDUICallback callback) {
        addTask("0X002005", null, new QueryDepartEmployees(
                departId, config), callback);
    }

    public static void queryHosUnitDepartEmployees(String companyId,
            HashMap<String, Boolean> config,
            SLDUICallback callback) {
        // A null or empty id is reported through onException and nothing is dispatched. With a
        // null callback the call returns silently.
        if (TextUtils.isEmpty(companyId)) {
            if (callback != null) {
                callback.onException("企业id为空");
            }
        } else {
            // The extra true argument selects a different QueryDepartEmployees constructor from
            // the one queryDepartEmployees uses.
            addTask("0X002005", null, new QueryDepartEmployees(
                    companyId, true, config), callback);
        }

    }

    /**
     * 根据企业voip获取医院的组织架构(不带员工)
     *
     * @param voip
     * @param callback
     */
    public static void getDepartmentsByComId(String voip, SLDUICallback callback) {
        if (TextUtils.isEmpty(voip)) {
            if (callback != null) {
                callback.onException("企业id为空");
            }
        } else {
            HashMap<String, Object> params = new HashMap<String, Object>();
            // The caller's voip value is sent under the companyId key.
            params.put("companyId", voip);

            addTask("icallapi/newReferral/getEnterpriseArchitectureWithoutMembers", params,
                    new GetDepartmentParser(), callback);
        }
    }

    /**
     * 从接口获取单个公司信息
     *
     * @param id
     * @param callback
     */
    public static void obtainSingleCompanyInfo(String id, SLDUICallback callback) {
        // The parser maps the response onto CompanyInfo.
        GeneralDataDriverParser parser = new GeneralDataDriverParser(null, true, CompanyInfo.class, true);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        // Always requests version 0 instead of the stored company_info_version that getCompanyInfo
        // sends.
        params.put("version", 0);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("functionParams", params);
        hashMap.put("stepName", "getCompanyInfo");
        addTask("icallapi/system/3.0.0/dataEntranceByRedis", hashMap, parser, callback);
    }

    /**
     * 从接口获取多个公司信息
     *
     * @param callback
     */
    public static void getCompanyInfos(List<String> companyIds, SLDUICallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The ids are joined by StringUtil.getComString into a single id value, and
        // GenerateListParser reads CompanyInfo items from the response field named list.
        params.put("id", StringUtil.getComString(companyIds));
        params.put("version", 0);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("functionParams", params);
        hashMap.put("stepName", "getCompanyInfo");
        addTask("icallapi/system/3.0.0/dataEntranceByRedis", hashMap, new GenerateListParser(
                        CompanyInfo.class,
                        "list", true),
                callback);
    }

}
