/*
 * Fetches consultation advice for one consultation in two stages. A first request returns a
 * comma-separated id string, which is cut into chunks of at most GROUP_COUNT ids, and one detail
 * request is sent per chunk. The singleton's inherited fields carry state between the stages:
 * isCalling blocks overlapping fetches, idsCount holds the number of chunk requests, and
 * requestResutlCount counts successful chunk replies until it equals idsCount and onFinalSuccess
 * fires. An empty or null reply at either stage goes to onError.
 */
package com.rentarix.aihu.request.working.request.complex.impl;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.ConsultationAdviceSQLManager;
import com.rentarix.aihu.model.Menu;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.impl.clinic.GetConsultationMemberParser;
import com.rentarix.aihu.request.working.parser.impl.clinic.GetMemberListParser;
import com.rentarix.aihu.request.working.request.complex.AbsComplex;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *这是组合功能， 是拉取会诊医生的数据。
 */
public class GetConsultationAdviceDate extends AbsComplex {

    /**
     * Largest number of ids sent in one detail request.
     */
    private static final int GROUP_COUNT = 100;
    private List<Menu> menuList = new ArrayList<Menu>(10);
    public static String METHOD_KEY="Complex.GetConsultationAdviceDate";
    private static GetConsultationAdviceDate mInstance = new GetConsultationAdviceDate();
    private String voip;

    private GetConsultationAdviceDate(){
        methodKey = METHOD_KEY;
    }

    public static GetConsultationAdviceDate getInstance(){
        return mInstance;
    }

    /**
     * synchronized so that two callers cannot both pass the isCalling check before either sets it.
     */
    public synchronized void getDate(String consultationId){
        // voip and curVersion are refreshed before the guard, so they change even when the call
        // returns early; curVersion is looked up by the consultation id, not by versionKey.
        voip = AccountSQLManager.getInstance().getUserIdentity();
        curVersion = ConsultationAdviceSQLManager.getInstance().queryVersionById(consultationId);
        // An empty id or a fetch already in flight makes the call a no-op, and neither callback
        // fires.
        if (TextUtils.isEmpty(consultationId) || isCalling) {
            return;
        }
        isCalling = true;

        HashMap paramMap = new HashMap();
        paramMap.put("consultationId",consultationId);
        paramMap.put("version", curVersion);

        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("functionParams",paramMap);
        requestMap.put("stepName","getConsultationSuggestList");

        addTask("icallapi/system/3.0.0/dataEntranceByRedis",requestMap, new SLDUICallback() {
            @Override
            public void onResponse(SLDResponse response) {
                if(response != null && response.getData() != null){
                    // The list parser's result is read as one comma-separated string of ids.
                    String data = response.obtainData(String.class);
                    if(TextUtils.isEmpty(data)){
                        onError();
                        return;
                    }
                    String[] ids = data.split(",");
                    List<String> splitIds = StringUtil.getSplitIds(ids, GROUP_COUNT);
                    // Chunk count rounded up, e.g. 250 ids / 100 = 2.5, giving 3 requests;
                    // splitIds must hold at least that many entries because indexes 0 to
                    // idsCount-1 are read.
                    idsCount = (int) Math.ceil(ids.length / (double) GROUP_COUNT);
                    for (int i = 0; i  < idsCount; i++) {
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
        }, new GetMemberListParser(), false);
    }

    private void getConsultationAdvice(String memberId){
        if(TextUtils.isEmpty(memberId)){
            onError();
            return;
        }

        HashMap paramMap = new HashMap();
        paramMap.put("memberId",memberId);
        // Each chunk request sends a fixed version of 0 rather than curVersion.
        paramMap.put("version", 0);

        HashMap requestMap = new HashMap<String, Object>();
        requestMap.put("functionParams",paramMap);
        requestMap.put("stepName","getConsultationMemberDetail");

        addTask("icallapi/system/3.0.0/dataEntranceByRedis",requestMap, new SLDUICallback() {
            @Override
            public void onResponse(SLDResponse response) {
                if (response != null && response.getData() != null) {
                    // The pre-increment counts this reply before comparing, so with 3 chunks the
                    // third successful reply triggers onFinalSuccess; a null reply goes to onError
                    // and is not counted.
                    if (idsCount == ++requestResutlCount) {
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
        }, new GetConsultationMemberParser(voip), false);
    }
}
