/*
 * Applies add or delete changes to the stored list of hospital groups, then stores the new version
 * and signals that the group list has finished loading. Entries use the same id#name#op string
 * layout. A map keyed by id keeps only the last non-delete entry seen for each group.
 */
package com.rentarix.aihu.request.working.parser.impl.enterprise;

import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.model.HospitalUnitInfo;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.LauncherDataLoadingUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取医联体
 */
public class HosUnitParser extends BaseParser {

    @Override
    public SLDResponse doParser(HttpRequestParams params, SLDResponse response, HttpURLConnection connection) throws Exception {
        JSONObject json = getResponseJson(connection);
        if (!isUseable(json, response)) {
            return response;
        }
        JSONArray array = json.optJSONArray("list");
        int ln = array.length();
        String id;
        String opt;
        String hosUnitName;
        HospitalUnitInfo info;
        Map<String,HospitalUnitInfo> map = new HashMap<String, HospitalUnitInfo>();
        List<HospitalUnitInfo> list = new ArrayList<HospitalUnitInfo>();
        for(int i=0; i<ln; i++){
            try {
                opt = array.optString(i);
                // 格式：id#名称#操作，操作占末尾三位
                id = opt.substring(0, opt.indexOf("#"));
                // For "7#West Group#upd", the id is "7". The name runs from after the first # to
                // four characters before the end, giving "West Group". The operation is the last
                // three characters, "upd".
                hosUnitName = opt.substring(opt.indexOf("#") + 1, opt.length() - 4);
                String operation = opt.substring(opt.length() - 3, opt.length());

                info = new HospitalUnitInfo();
                info.setId(id);
                info.setName(hosUnitName);

                // A delete drops any pending entry with that id and removes the stored row; a
                // later non-delete entry for the same id in this batch adds it back.
                if("del".equals(operation)){
                    if(map.containsKey(id)){
                        map.remove(id);
                    }
                    SqlManager.getInstance().deleteById(HospitalUnitInfo.class,id);
                }else{
                    // Repeated ids overwrite each other, so the last entry for an id wins.
                    map.put(id, info);
                }
            }catch (Exception e){
            }
        }
        // The map's values are copied into a list for the save call, and their order follows the
        // HashMap, not the response.
        for(HospitalUnitInfo hospitalUnitInfo:map.values()){
            list.add(hospitalUnitInfo);
        }

        SqlManager.getInstance().save(list);
        long version = json.optLong("newVersion");
        // A missing newVersion is stored as 0, because optLong returns 0 for an absent key.
        VersionSQLManager.getInstance().insertOrUpdateVersion("hosUnitVersion", version);
        response.setData(true);
        // This call runs only after the save and the version write have finished.
        LauncherDataLoadingUtil.getHospitalGroupListOver();
        return response;
    }
}
