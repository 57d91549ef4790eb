/*
 * Applies a list of add or delete changes to the hospitals in one hospital group. Each entry is a
 * string made of an id, a name and a three-letter operation. A deletion removes the company row at
 * once, and its id is kept for removal from the group. Other entries are gathered, linked to the
 * group and saved as CompanyInfo rows. The newVersion from the response is then stored under a key
 * built from the group id.
 */
package com.rentarix.aihu.request.working.parser.impl.enterprise;

import com.rentarix.aihu.db.manager.HospitalUnitCompanySQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.model.CompanyInfo;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取医联体及下属医院
 */
public class HosUnitHospitalsParser extends BaseParser {

    /**
     * Id of the hospital group; it scopes the group links and the version key.
     */
    private String hosUnitId;

    public HosUnitHospitalsParser(String hosUnitId){
        this.hosUnitId = hosUnitId;
    }

    @Override
    public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection connection) throws Exception {
        JSONObject json = getResponseJson(connection);
        PersonalInfoSQLManager.getInstance().get("comp_id");

        if (!isUseable(json, response)) {
            return response;
        }
        JSONArray array = json.optJSONArray("list");
        int ln = array.length();
        String id;
        String opt;
        String companyName;
        CompanyInfo companyInfo;
        ArrayList<String> delList = new ArrayList<String>();
        List<CompanyInfo> list = new ArrayList<CompanyInfo>();
        for(int i=0; i<ln; i++){
            opt = array.optString(i);
            // A malformed entry throws inside this block and is skipped without any record.
            try {
                // 格式：id#名称#操作，操作占末尾三位
                id = opt.substring(0, opt.indexOf("#"));
                // For "12#North#add", with length 12, the id is "12", the name is substring(3, 8),
                // "North", and the operation is substring(9, 12), "add". The name ends four
                // characters before the end of the string, which skips the second separator.
                companyName = opt.substring(opt.indexOf("#") + 1, opt.length() - 4);
                String operation = opt.substring(opt.length() - 3, opt.length());

                companyInfo = new CompanyInfo();
                companyInfo.setCompId(id);
                companyInfo.setCompanyName(companyName);

                // A deleted hospital is removed from the database right away, and its id is kept
                // for the group-link removal below.
                if("del".equals(operation)){
                    list.remove(companyInfo);
                    delList.add(id);
                    SqlManager.getInstance().deleteById(CompanyInfo.class,id);
                }else{
                    if(list.contains(companyInfo)){
                        list.remove(companyInfo);
                    }
                    list.add(companyInfo);
                }
            }catch (Exception e){
            }
        }
        // Links are written before the deletions are applied, and the company rows are saved last.
        HospitalUnitCompanySQLManager.getInstance().insertOrUpdate(hosUnitId,list);
        HospitalUnitCompanySQLManager.getInstance().del(hosUnitId,delList);
        SqlManager.getInstance().save(list);
        // optLong gives 0 when newVersion is missing, and that 0 is what gets stored.
        long version = json.optLong("newVersion");
        VersionSQLManager.getInstance().insertOrUpdateVersion("hosUnitHospitalsVersion_" + hosUnitId,version);
        response.setData(true);
        return response;
    }
}
