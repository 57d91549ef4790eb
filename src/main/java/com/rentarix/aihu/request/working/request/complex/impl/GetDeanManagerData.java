/*
 * Syncs the dean-manage list for the user's company in two stages. The list request carries the
 * company id stored as "comp_id" and the version stored under versionKey, and returns
 * comma-separated ids; an unchanged version ends the sync at once with onFinalSuccess. Otherwise
 * the ids are grouped into chunks of at most GROUP_COUNT, and one detail request per chunk is
 * sent, again with the company id. The inherited counters match replies to chunks, and the reply
 * that completes the last chunk saves the version before onFinalSuccess.
 */
package com.rentarix.aihu.request.working.request.complex.impl;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.impl.workbench.QueryDeanManageList;
import com.rentarix.aihu.request.working.parser.impl.workbench.QueryDeanManageParser;
import com.rentarix.aihu.request.working.request.complex.AbsComplex;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 这是组合功能， 是拉取院容的数据。
 */
public class GetDeanManagerData extends AbsComplex {
    private static final int GROUP_COUNT = 100;
    public static String METHOD_KEY="Complex.GetDeanManagerData";
    private static GetDeanManagerData mInstance = new GetDeanManagerData();
    private String voip;
    /**
     * Read from personal info and checked before any request is sent.
     */
    private String companyId;

    private GetDeanManagerData(){
        methodKey = METHOD_KEY;
        versionKey = "dean_manager_list_version";
    }

    public static GetDeanManagerData getInstance(){
        return mInstance;
    }

    public synchronized void getData(){
        // Version and identity are read before the guards, so they are refreshed on every call.
        curVersion = VersionSQLManager.getInstance().queryVersion(versionKey);
        voip = AccountSQLManager.getInstance().getUserIdentity();
        if (TextUtils.isEmpty(voip) || isCalling) {
            return;
        }
        companyId = PersonalInfoSQLManager.getInstance().get("comp_id");
        // A missing company id reports onError; this happens before isCalling is set, so the flag
        // is left as it was.
        if(TextUtils.isEmpty(companyId)){
            onError();
            return;
        }
        isCalling = true;

        HashMap paramMap = new HashMap();
        // Reads comp_id again instead of using companyId; both come from the same lookup.
        paramMap.put("companyId",PersonalInfoSQLManager.getInstance().get("comp_id") );
        // Same value as curVersion, looked up again by its literal key.
        paramMap.put("version", VersionSQLManager.getInstance().queryVersion( "dean_manager_list_version"));

        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("functionParams",paramMap);
        requestMap.put("stepName","queryDeanManageList");

        addTask("icallapi/system/3.0.0/dataEntranceByRedis",requestMap, new SLDUICallback() {
            @Override
            public void onResponse(SLDResponse response) {
                if(response != null && response.getData() != null){
                    // Equal versions mean no detail requests are sent and saveVersion is not
                    // called.
                    if( curVersion == newVersion) {
                        onFinalSuccess();
                        return;
                    }
                    String data = response.obtainData(String.class);
                    if(TextUtils.isEmpty(data)){
                        onError();
                        return;
                    }
                    String[] ids = data.split(",");
                    List<String> splitIds = StringUtil.getSplitIds(ids, GROUP_COUNT);
                    // E.g. 300 ids give exactly 3 chunks, since ceil(3.0) is 3; 301 ids would give
                    // 4.
                    idsCount = (int) Math.ceil(ids.length / (double) GROUP_COUNT);
                    for (int i = 0; i < idsCount; i++) {
                        getDetail(splitIds.get(i));
                    }
                }else{
                    onError();
                }
            }

            @Override
            public void onException(HttpRequestParams request, String message) {
                onError(request, message);
            }
        }, new QueryDeanManageList(), false);
    }

    private void getDetail(String id){
        if(TextUtils.isEmpty(id)){
            onError();
            return;
        }
        HashMap paramMap = new HashMap();
        paramMap.put("id",id);
        paramMap.put("version", 0);
        // Every detail request also carries the company id, read again at send time.
        paramMap.put("companyId", PersonalInfoSQLManager.getInstance().get("comp_id"));

        HashMap requestMap = new HashMap<String, Object>();
        requestMap.put("functionParams",paramMap);
        requestMap.put("stepName","queryDeanManage");

        addTask("icallapi/system/3.0.0/dataEntranceByRedis",requestMap, new SLDUICallback() {
            @Override
            public void onResponse(SLDResponse response) {
                if (response != null && response.getData() != null) {
                    // Only successful detail replies count; a null reply or an exception goes to
                    // onError, so the counter cannot reach idsCount and the version is not saved.
                    if (idsCount == ++requestResutlCount) {
                        saveVersion();
                        onFinalSuccess();
                    }
                }else{
                    onError();
                }
            }

            @Override
            public void onException(HttpRequestParams request, String message) {
                onError(request, message);
            }
        }, new QueryDeanManageParser(), false);
    }
}
