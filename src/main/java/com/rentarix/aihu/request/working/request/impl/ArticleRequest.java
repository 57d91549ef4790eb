/*
 * Requests the content behind cards and materials. Material and card details go through the shared
 * dataEntranceByRedis endpoint with a stepName and a nested functionParams map. The card page URL
 * is fetched by a hand-built GET request. queryCardByid turns a comma-separated id list into one
 * queued detail request per id, and every one of those requests shares the caller's callback.
 */
package com.rentarix.aihu.request.working.request.impl;

import android.text.TextUtils;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.impl.article.CardInfoParser;
import com.rentarix.aihu.request.working.parser.impl.article.CardUrlParser;
import com.rentarix.aihu.request.working.parser.impl.article.MaterialInfoParser;
import com.rentarix.aihu.request.working.request.BaseRequest;
import com.rentarix.aihu.thread.NetworkThread;

import java.util.HashMap;

/**
 * 护工作界面相关请求
 */
public class ArticleRequest extends BaseRequest{

    public static void queryMaterialById(String id, SLDUICallback callback) {
        HashMap functionParams = new HashMap();
        functionParams.put("id",id);
        HashMap<String,Object> map = new HashMap<>();
        map.put("functionParams",functionParams);
        map.put("stepName","getMaterialById");
        addTask("icallapi/system/3.0.0/dataEntranceByRedis",map,new MaterialInfoParser(),callback);
    }

    public static void queryCardByid(String ids, SLDUICallback callback) {
        // Null or empty input returns without queuing anything or calling the callback.
        if(TextUtils.isEmpty(ids)){
            return;
        }
        // String.split drops trailing empty pieces, so "12,34," yields two requests, while
        // "12,,34" still queues one request with an empty id.
        String[] idArr = ids.split(",");
        for(String id : idArr){
            queryCardDetailById(id,callback);
        }
    }

    /**
     * 卡片跳转url时，详情由该接口获得
     */
    public static void queryCardDetailById(String id,SLDUICallback callback) {
        HashMap functionParams = new HashMap();
        functionParams.put("id",id);
        HashMap<String,Object> map = new HashMap<>();
        map.put("functionParams",functionParams);
        map.put("stepName","getCardById");
        addTask("icallapi/system/3.0.0/dataEntranceByRedis",map,new CardInfoParser(),callback);
    }

    public static void queryCardUrlByHtmlName(String cardId,String htmlName,String voip, SLDUICallback callback) {
        HashMap<String,String> map = new HashMap<>();
        map.put("userVoip", voip);
        map.put("cardId", cardId);
        map.put("htmlName", htmlName);
        // Unlike the other methods, this one assembles HttpRequestParams itself to set HTTP_GET.
        // It attaches the callback there and queues the NetworkThread through the single-argument
        // addTask.
        HttpRequestParams params = new HttpRequestParams(callback);
        params.setRequestType(HttpRequestParams.HTTP_GET);
        params.setParams(map);
        params.setMethod("icallserver/message/viewHtml");
        params.setParser(new CardUrlParser());
        addTask(new NetworkThread(params));
    }
}
