/*
 * Queries hospital administrative staff and dean-manager records. queryHosAdminInfo queues a coded
 * task with a local handler. The dean-manager calls wrap functionParams and a stepName into a map
 * for the dataEntranceByRedis endpoint. Each call sends the cached version number along with it: a
 * list version from VersionSQLManager, or a per-record version from DeanManagerSQLManager. The
 * company ID is read from PersonalInfoSQLManager under "comp_id". queryDeanManagers splits an ID
 * list and sends one queryDeanManage request per ID.
 */
package com.rentarix.aihu.request.working.request.impl;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.DeanManagerSQLManager;
import com.rentarix.aihu.db.manager.PersonalInfoSQLManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.local.impl.workbench.QueryHosAdminInfos;
import com.rentarix.aihu.request.working.parser.impl.workbench.QueryDeanManageList;
import com.rentarix.aihu.request.working.parser.impl.workbench.QueryDeanManageParser;
import com.rentarix.aihu.request.working.request.BaseRequest;

import java.util.HashMap;

/**
 * Every method is static and queues its work through the inherited addTask.
 */
public class HosAdminInfoRequest extends BaseRequest{
    /**
     * 查询医院行政人员信息
     * @param listener
     */
    public static void queryHosAdminInfo(SLDUICallback listener){
        // The "method" here is a task code rather than an HTTP path. The parameters are null, and
        // the handler is QueryHosAdminInfos from the local package.
        addTask("0X002004",null,new QueryHosAdminInfos(),listener);
    }
    /**
     * 获取院长管理人员
     * @param listener
     */
    public static void queryDeanManageList(SLDUICallback listener){
        HashMap<String,Object> params=new HashMap<>();
        params.put("companyId", PersonalInfoSQLManager.getInstance().get("comp_id"));
        // The locally stored list version is sent, so the reply depends on what is already cached.
        params.put("version", VersionSQLManager.getInstance().queryVersion("dean_manager_list_version"));
        HashMap<String,Object> map = new HashMap<>();
        // The real arguments are nested under functionParams, and stepName picks the operation on
        // the shared dataEntranceByRedis endpoint.
        map.put("functionParams",params);
        map.put("stepName", "queryDeanManageList");
        addTask("icallapi/system/3.0.0/dataEntranceByRedis",map,new QueryDeanManageList(), listener);
    }
    /**
     * 获取院长管理人员详细信息
     *  @param ids 院长管理人员ID集，用逗号分割
     * @param listener
     */
    public static void queryDeanManagers(String ids,SLDUICallback listener){
        // An empty or null ID list returns at once, and the listener is never called.
        if(TextUtils.isEmpty(ids))
            return;
        // For example, "a,,b" splits into "a", "", "b". The empty middle item is dropped by
        // queryDeanManage's own check, so two requests go out, both reporting to the same
        // listener.
        String [] strs=ids.split(",");
        for(String item:strs){
            queryDeanManage(item,listener);
        }
    }
    /**
     * 获取院长管理人员详细信息
     * @param id 院长管理ID
     * @param listener
     */
    public static void queryDeanManage(String id,SLDUICallback listener){
        if(TextUtils.isEmpty(id))
            return;
        HashMap<String,Object> params=new HashMap<>();
        params.put("id", id);
        // Each ID carries its own stored version from DeanManagerSQLManager.
        params.put("version", DeanManagerSQLManager.getInstance().queryServiceVersion(id));
        params.put("companyId", PersonalInfoSQLManager.getInstance().get("comp_id"));
        HashMap<String,Object> map = new HashMap<>();
        map.put("functionParams",params);
        map.put("stepName", "queryDeanManage");
        addTask("icallapi/system/3.0.0/dataEntranceByRedis",map,new QueryDeanManageParser(), listener);
    }
}
