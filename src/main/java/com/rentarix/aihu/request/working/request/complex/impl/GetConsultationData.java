/*
 * Syncs the current user's consultations in three chained request stages. The member-list request
 * carries the user's identity and the version stored under "consultation_version", and returns
 * comma-separated ids; when the inherited curVersion equals newVersion, the sync ends at once with
 * onFinalSuccess. Otherwise the ids are cut into chunks of at most GROUP_COUNT, each chunk gets a
 * member-detail request, and each non-empty member-detail reply starts one consultation-detail
 * request. Only consultation-detail replies advance requestResutlCount; when it reaches idsCount,
 * saveVersion and then onFinalSuccess run.
 */
package com.rentarix.aihu.request.working.request.complex.impl;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.impl.clinic.GetConsultationDetailParser;
import com.rentarix.aihu.request.working.parser.impl.clinic.GetConsultationMemberListParser;
import com.rentarix.aihu.request.working.parser.impl.clinic.GetConsultationMemberParser;
import com.rentarix.aihu.request.working.request.complex.AbsComplex;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 这是组合功能， 是拉取会诊医生的数据。
 */
public class GetConsultationData extends AbsComplex {
    private static final int GROUP_COUNT = 100;
    public static String METHOD_KEY="Complex.GetConsultationData";
    private static GetConsultationData mInstance = new GetConsultationData();
    private String voip;

    private GetConsultationData(){
        methodKey = METHOD_KEY;
        // versionKey names the same stored version that getData also reads by its literal key.
        versionKey = "consultation_version";
    }

    public static GetConsultationData getInstance(){
        return mInstance;
    }

    /**
     * synchronized so that the isCalling check and set happen as one step for concurrent callers.
     */
    public synchronized void getData(){
        // curVersion is loaded before the guard, so it is refreshed even on calls that return
        // early.
        curVersion = VersionSQLManager.getInstance().queryVersion("consultation_version");
        voip = AccountSQLManager.getInstance().getUserIdentity();
        // With no stored user identity, or with a sync already running, the call returns without
        // any callback.
        if (TextUtils.isEmpty(voip) || isCalling) {
            return;
        }
        isCalling = true;

        HashMap paramMap = new HashMap();
        paramMap.put("voip",voip);
        // Reads the stored version a second time instead of reusing curVersion; both values come
        // from the same key.
        paramMap.put("version",  VersionSQLManager.getInstance().queryVersion("consultation_version"));

        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("functionParams",paramMap);
        requestMap.put("stepName","getConsultationMemberList");

        addTask("icallapi/system/3.0.0/dataEntranceByRedis",requestMap, new SLDUICallback() {
            @Override
            public void onResponse(SLDResponse response) {
                if(response != null && response.getData() != null){
                    // Same version means no detail requests are sent and saveVersion is not
                    // called.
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
                    // E.g. 101 ids give ceil(1.01) = 2 chunks, one of 100 ids and one of 1.
                    idsCount = (int) Math.ceil(ids.length / (double) GROUP_COUNT);
                    for (int i = 0; i < idsCount; i++) {
                        getConsultationAdvice(splitIds.get(i));
                    }
                }else{
                    onError();
                }
            }

            @Override
            public void onException(HttpRequestParams request, String message) {
                onError(request, message);
            }
        }, new GetConsultationMemberListParser(), false);
    }

    /**
     * The counter is not touched here; a chunk counts only once its consultation-detail reply
     * arrives in queryConsultationDetail.
     */
    private void getConsultationAdvice(String memberId){
        if(TextUtils.isEmpty(memberId)){
            onError();
            return;
        }
        HashMap paramMap = new HashMap();
        paramMap.put("memberId",memberId);
        paramMap.put("version", 0);

        HashMap requestMap = new HashMap<String, Object>();
        requestMap.put("functionParams",paramMap);
        requestMap.put("stepName","getConsultationMemberDetail");

        addTask("icallapi/system/3.0.0/dataEntranceByRedis",requestMap, new SLDUICallback() {
            @Override
            public void onResponse(SLDResponse response) {
                // The member-detail parser's result is a single string that is forwarded as the
                // consultation id.
                String data = response.obtainData(String.class);
                if(TextUtils.isEmpty(data)){
                    onError();
                    return;
                }
                queryConsultationDetail(data);
            }

            @Override
            public void onException(HttpRequestParams request, String message) {
                onError(request, message);
            }
        }, new GetConsultationMemberParser(voip), false);
    }

    /**
     * Final stage for one chunk: it fetches the consultation detail with version 0, and the reply
     * that completes the last chunk records the version and finishes the sync.
     */
    public void queryConsultationDetail(String consultationId){
        HashMap paramMap = new HashMap();
        paramMap.put("consultationId",consultationId);
        paramMap.put("version", 0);

        HashMap requestMap = new HashMap<String, Object>();
        requestMap.put("functionParams",paramMap);
        requestMap.put("stepName","getConsultationDetail");

        addTask("icallapi/system/3.0.0/dataEntranceByRedis",requestMap, new SLDUICallback() {
            @Override
            public void onResponse(SLDResponse response) {
                if (response != null && response.getData() != null) {
                    // With idsCount 2, the second successful reply calls saveVersion before
                    // onFinalSuccess; a chunk that fails at any stage never increments the
                    // counter.
                    if (idsCount == ++requestResutlCount) {
                        saveVersion();
                        onFinalSuccess();
                    }
                } else {
                    onError();
                }
            }

            @Override
            public void onException(HttpRequestParams request, String message) {
                onError(request, message);
            }
        }, new GetConsultationDetailParser(true), false);
    }
}
