/*
 * Syncs the user's doctor list in three chained stages. The list request returns comma-separated
 * ids; when curVersion equals newVersion the sync finishes at once, otherwise the ids are split
 * into chunks of at most GROUP_COUNT. Each chunk gets a vip-detail request, and the non-empty
 * string that reply yields is used as the voip for a user-info request. Only user-info replies
 * advance requestResutlCount; on the reply that reaches idsCount, the version under versionKey is
 * saved, the doctor/vip relation helper reloads, and onFinalSuccess runs.
 */
package com.rentarix.aihu.request.working.request.complex.impl;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.impl.enterprise.PatientOrDoctorParser;
import com.rentarix.aihu.request.working.parser.impl.service.GetVipDetailParser;
import com.rentarix.aihu.request.working.request.complex.AbsComplex;
import com.rentarix.aihu.request.working.request.complex.parser.ObtainUserInfoInComplex;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.DoctorStatueOrVipRelationUtil;
import com.rentarix.aihu.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 我的医生相关的数据拉取。
 */
public class GetMyDoctorsListData extends AbsComplex {
    private static final int GROUP_COUNT = 100;
    public static String METHOD_KEY="Complex.GetMyDoctorListData";
    private static GetMyDoctorsListData mInstance = new GetMyDoctorsListData();
    private String voip;

    private GetMyDoctorsListData(){
        methodKey = METHOD_KEY;
        versionKey = "doctorVersion";
    }

    public static GetMyDoctorsListData getInstance(){
        return mInstance;
    }

    /**
     * isCalling is set before the account and version are read, so a second call returns at once
     * while a sync is in flight.
     */
    public void getData(){
        if (isCalling) return;
        isCalling = true;
        // Read after the guard and passed to GetVipDetailParser for every chunk request.
        voip = AccountSQLManager.getInstance().getUserIdentity();
        // curVersion is used only for the comparison with newVersion; the list request itself does
        // not send it.
        curVersion = VersionSQLManager.getInstance().queryVersion(versionKey);

        HashMap paramMap = new HashMap();
        paramMap.put("voip",voip);
        // Always the string "0", so the list request does not carry the stored version.
        paramMap.put("version", "0");

        HashMap requestMap = new HashMap<String, Object>();
        requestMap.put("functionParams",paramMap);
        requestMap.put("stepName","getMyDoctorList");

        addTask("icallapi/system/3.0.0/dataEntranceByRedis",requestMap, new SLDUICallback() {
            @Override
            public void onResponse(SLDResponse response) {
                if(response != null && response.getData() != null){
                    // An unchanged version skips all detail requests, saveVersion and the reload.
                    if(curVersion == newVersion) {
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
                    // E.g. 230 ids give ceil(2.3) = 3 chunks, of 100, 100 and 30 ids.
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
        }, new PatientOrDoctorParser(), false);
    }

    /**
     * Middle stage for one chunk: an empty chunk reports onError, and otherwise the vip-detail
     * reply hands one id to the user-info stage.
     */
    private void getDetail(String id){
        if(TextUtils.isEmpty(id)){
            onError();
            return;
        }

        HashMap paramMap = new HashMap();
        paramMap.put("id",id);
        paramMap.put("version", 0);

        HashMap requestMap = new HashMap<String, Object>();
        requestMap.put("functionParams",paramMap);
        requestMap.put("stepName","getVipDetail");

        addTask("icallapi/system/3.0.0/dataEntranceByRedis",requestMap, new SLDUICallback() {
            @Override
            public void onResponse(SLDResponse response) {
                if (response != null && response.getData() != null) {
                    // The vip-detail parser's result is a single string, forwarded as the voip for
                    // the next stage.
                    String data = response.obtainData(String.class);
                    if(TextUtils.isEmpty(data)){
                        onError();
                        return;
                    }
                    queryOtherUserInfo(data);
                }else{
                    onError();
                }
            }

            @Override
            public void onException(HttpRequestParams request, String message) {
                onError(request, message);
            }
        }, new GetVipDetailParser(voip), false);
    }

    /**
     * The parameter shadows the voip field; here it is the id from the vip-detail reply, not the
     * signed-in user.
     */
    private void queryOtherUserInfo(String voip){
        HashMap paramMap = new HashMap();
        paramMap.put("voip",voip);
        paramMap.put("version", 0);

        HashMap requestMap = new HashMap<String, Object>();
        requestMap.put("functionParams", paramMap);
        requestMap.put("stepName", "getOtherUserInfo");

        addTask("icallapi/system/3.0.0/dataEntranceByRedis",requestMap, new SLDUICallback() {
            @Override
            public void onResponse(SLDResponse response) {
                if (response != null && response.getData() != null) {
                    // With 3 chunks, the third successful user-info reply saves the version, then
                    // reloads DoctorStatueOrVipRelationUtil, and only then calls onFinalSuccess.
                    if (idsCount == ++requestResutlCount) {
                        saveVersion();
                        DoctorStatueOrVipRelationUtil.getInstance().reload();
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
        }, new ObtainUserInfoInComplex(), false);
    }
}
