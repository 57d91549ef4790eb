/*
 * Builds request parameter maps for patient links and patient case documents and hands each one to
 * BaseRequest.addTask with an endpoint string and a result handler. The list and detail reads go
 * through the shared dataEntranceByRedis endpoint: their arguments are wrapped in a functionParams
 * map, a stepName is added, and a version stored locally by a SQL manager is attached. Create,
 * update and delete go to sick paths and are handled by ResultParser. getSickDocumentDetails
 * splits a comma-joined id string and issues one detail request per id, all reporting to the same
 * callback.
 */
package com.rentarix.aihu.request.working.request.impl;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.SickSQLManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.local.impl.sick.QuerySicks;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.parser.impl.sick.GetSickDocumentDetailParser;
import com.rentarix.aihu.request.working.parser.impl.sick.GetSickDocumentListParser;
import com.rentarix.aihu.request.working.request.BaseRequest;

import java.util.HashMap;

/**
 * Description: 关联模块
 */
public class SickRequest extends  BaseRequest{

	/**
	 * 查询关联用户
	 * @param voip 服务提供者钱包号
	 * @param callback 回调接口
	 */
	public static void querySicks(String voip, SLDUICallback callback) {
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("voip", voip);
		
		// The task key here is the code string "0X007001" rather than an icallapi path, and a
		// QuerySicks object handles the result instead of a parser; voip is put in the map as
		// given, null included.
		addTask("0X007001", params, new QuerySicks(), callback);
	}

    /**
     * 获取患者病例列表
     * @param voip 用户的钱包号
     * @param callback 回调接口
     */
    public static void getSickDocumentList(String voip,SLDUICallback callback){

        // The stepName tells the shared dataEntranceByRedis endpoint which operation to run;
        // getSickDocumentDetail uses the same endpoint with a different step and its own parser.
        final String API = "getSickDocumentList";

        // The arguments go in a nested map, and only that map plus the step name form the
        // top-level parameters.
        HashMap<String, Object> functionParams = new HashMap<>();
        functionParams.put("voip", voip);
        // The version is read under the key GetSickDocumentListData saves it with.
        functionParams.put("version", VersionSQLManager.getInstance().queryVersion("sick_document_list"));

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("functionParams", functionParams);
        params.put("stepName", API);

        addTask("icallapi/system/3.0.0/dataEntranceByRedis", params, new GetSickDocumentListParser(), callback);

    }

    /**
     * 获取患者病例详情
     * @param sickDocIds  多个id，则使用英文逗号连接（如：1,2,3...）
     *                    如果是单个请使用getSickDocumentDetail
     * @param callback 回调接口
     */
    public static void getSickDocumentDetails(String sickDocIds,SLDUICallback callback){

        // Null or empty input returns at once, so no request is sent and the callback is never
        // called.
        if (TextUtils.isEmpty(sickDocIds)) {
            return;
        }

        // Splitting "1,2,3" gives three ids, each sent as its own request with the same callback,
        // so the callback can be reached once per id. Java's split drops trailing empty strings,
        // so "1,2," sends two requests, while "1,,2" also sends an empty id, because
        // getSickDocumentDetail does not check for one.
        String [] sickDocIdArr = sickDocIds.split(",");
        for (String id : sickDocIdArr) {
            getSickDocumentDetail(id, callback);
        }
    }

    /**
     * 获取患者病例详情
     * @param id 患者病例id
     * @param callback 回调接口
     */
    public static void getSickDocumentDetail(String id,SLDUICallback callback){

        final String API = "getSickDocumentDetail";

        HashMap<String, Object> functionParams = new HashMap<>();
        functionParams.put("id", id);
        // The version is whatever SickSQLManager has stored for this document id, looked up on
        // every call.
        functionParams.put("version", SickSQLManager.getInstance().queryVersion(id));

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("functionParams", functionParams);
        params.put("stepName", API);

        addTask("icallapi/system/3.0.0/dataEntranceByRedis", params, new GetSickDocumentDetailParser(), callback);
    }

    /**
     * 删除用户病历
     * @param voip 患者钱包号
     * @param sickDocId 患者病例id
     * @param callback 回调接口
     */
    public static void deleteSickDocument(String voip,String sickDocId,SLDUICallback callback){
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The document id goes under the key id, next to the owner voip that deleteSickDocument
        // takes as a separate argument.
        params.put("id", sickDocId);
        params.put("voip",voip);
        addTask("icallapi/sick/3.0.0/deleteSickDocument", params, new ResultParser(), callback);
    }

    /**
     * 更新患者病例
     * @param sickDocId 患者病例id
     * @param title 病例标题
     * @param content 病例内容
     * @param photoList  照片列表，多个照片以英文逗号连接（1,2,3...）
     * @param callback 回调接口
     */
    public static void updateSickDocument(String sickDocId,String title,String content,String photoList,SLDUICallback callback){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", sickDocId);
        params.put("title", title);
        // The content argument is sent under the key description, and photoList stays one
        // comma-joined string.
        params.put("description", content);
        params.put("photoList", photoList);
        addTask("icallapi/sick/3.0.0/updateSickDocument", params, new ResultParser(), callback);
    }

    /**
     * 增加患者病例
     * @param title 病例标题
     * @param content 病例内容
     * @param photoList  照片列表，多个照片以英文逗号连接（1,2,3...）
     * @param callback 回调接口
     */
    public static void addSickDocument(String title,String content,String photoList,SLDUICallback callback){
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The owner voip is not a parameter; it is read from the current account through
        // AccountSQLManager when the call is made.
        params.put("voip", AccountSQLManager.getInstance().getUserIdentity());
        params.put("title", title);
        params.put("description", content);
        params.put("photoList", photoList);
        addTask("icallapi/sick/3.0.0/saveSickDocument", params, new ResultParser(), callback);
    }
}
