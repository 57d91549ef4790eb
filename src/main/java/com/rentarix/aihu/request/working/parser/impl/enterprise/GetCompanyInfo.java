/*
 * Reads the company profile from the response and stores it in two places. A CompanyInfo entity
 * with the id, name, hospital level, referral flag and organization id goes through SqlManager.
 * The id, name, bank details, organization id and image server address and port go to
 * CompanySQLManager. The company name becomes the response data, and a non-empty newVersion is
 * recorded as the company info version.
 */
package com.rentarix.aihu.request.working.parser.impl.enterprise;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.CompanySQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.model.CompanyInfo;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.TypeParseUtil;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 获取公司信息
 *
 */
public class GetCompanyInfo  extends BaseParser {
    @Override
    public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection connection) throws Exception {
        JSONObject json = getResponseJson(connection);
        if (!isUseable(json, response)) {
            return response;
        }
        // Each missing key becomes an empty string, so the stores below receive empty text for
        // absent fields rather than null.
        String compId = json.has("id") ? json.optString("id") : "";
        String compName = json.has("companyName") ? json.optString("companyName"): "";
        String bankName = json.has("bankName") ? json.optString("bankName"): "";
        String bankAccount = json.has("bankAccount") ? json.optString("bankAccount"): "";
        String bankPhone = json.has("bankPhone") ? json.optString("bankPhone"): "";
        String bankCard = json.has("bankCard") ? json.optString("bankCard"): "";
        String organizationId = json.has("organizationId") ? json.optString("organizationId"): "";
        String imageIp = json.has("imageIp") ? json.optString("imageIp") : "";
        String imagePort = json.has("imagePort") ? json.optString("imagePort") : "";
        String hospitalLevel = json.has("hospitalLevel") ? json.optString("hospitalLevel") : "";
        String outReferral = json.has("outReferral") ? json.optString("outReferral") : "";
        CompanyInfo companyInfo = new CompanyInfo();
        companyInfo.setCompId(compId);
        companyInfo.setCompanyName(compName);
        companyInfo.setHospitalLevel(hospitalLevel);
        companyInfo.setOutReferral(outReferral);
        companyInfo.setOrganizationId(organizationId);
        SqlManager.getInstance().save(companyInfo);
        CompanySQLManager.getInstance().insertOrUpdate(compId, compName, bankName, bankAccount,
                bankPhone, bankCard, organizationId, imageIp, imagePort);
        // The name is set before the version write, so the caller gets it even when no newVersion
        // arrives.
        response.setData(json.optString("companyName"));
        // Only a present, non-empty newVersion updates the stored version; otherwise the stored
        // value stays as it was.
        if(json.has("newVersion") && !TextUtils.isEmpty(json.optString("newVersion")))
            VersionSQLManager.getInstance().insertOrUpdateVersion("company_info_version",TypeParseUtil.parseInt(json.optString("newVersion")));
        return response;
    }
}
