/*
 * Builds parameters for product lists, logins, collection state, third-party authorization, exam
 * lookup, ID card checks and menu configuration. It uses three dispatch paths. addTask takes a
 * step name from DKStepName, an object-valued map and a parser. addDKTask takes a string-valued
 * map and no parser. addQgTask builds a form-body POST to the address from
 * ServerPropertiesCfgUtil.getQgdkAddr and submits it as a NetworkThread. Some calls take the user
 * id cached in DKCacheInfo rather than from a parameter.
 */
package com.rentarix.aihu.request.working.request.impl;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.model.dk.DKCacheInfo;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.http.HttpRequestParams;
import com.rentarix.aihu.request.working.parser.BaseParser;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.parser.impl.dk.JavaLoginParser;
import com.rentarix.aihu.request.working.parser.impl.dk.PBLProductListParser;
import com.rentarix.aihu.request.working.parser.impl.dk.PblDetailParser;
import com.rentarix.aihu.request.working.parser.impl.dk.VueToJavaParser;
import com.rentarix.aihu.request.working.parser.impl.workbench.PBLMenuListParser;
import com.rentarix.aihu.request.working.request.BaseRequest;
import com.rentarix.aihu.request.working.request.DKStepName;
import com.rentarix.aihu.thread.NetworkThread;
import com.rentarix.aihu.util.MD5Util;
import com.rentarix.aihu.util.ServerPropertiesCfgUtil;

import java.util.HashMap;

public class DKProductRequest extends BaseRequest{

    public static void pblList(int pageNo,String classificationManagementId,SLDUICallback callback){
        HashMap<String,Object> params = new HashMap<String,Object>();

        // pageNo is converted to text before storing, so page 3 is sent as "3".
        params.put("pageNo",pageNo + "");
        params.put("classificationManagementId", classificationManagementId);

        addTask(DKStepName.PBL_LIST, params, new PBLProductListParser(), callback);
    }

    /**
     * 教培登录
     * @param mobilePhone
     * @param name
     * @param practiceUnit
     * @param administrativeOffice
     * @param duty
     * @param theTitle
     * @param juniorCollege
     */
    public static void javaLogin(String mobilePhone,String name,String practiceUnit,
                                 String administrativeOffice,String duty,String theTitle,
                                 String juniorCollege,SLDUICallback callback){
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("mobilePhone",mobilePhone);
        params.put("name",name);
        params.put("practiceUnit",practiceUnit);
        params.put("administrativeOffice",administrativeOffice);
        params.put("duty",duty);
        params.put("theTitle",theTitle);
        params.put("juniorCollege",juniorCollege);

        // All login fields are sent as given, with no checks for empty values.
        addTask(DKStepName.LOGIN_BY_JAVA,params,new JavaLoginParser(),callback);

    }

    public static void pblInfo(String id,SLDUICallback callback){
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("id",id);

        addTask(DKStepName.PBL_LIST_INFO, params, new PblDetailParser(), callback);
    }

    public static void pblSave(String userId,String productId,SLDUICallback callback){
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("userId",userId);
        params.put("productId",productId);

        // pblSave and pblSaveState send identical params and differ only in step name.
        addTask(DKStepName.PBL_COLLECT, params, new VueToJavaParser(), callback);
    }

    public static void pblSaveState(String userId,String productId,SLDUICallback callback){
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("userId",userId);
        params.put("productId",productId);

        addTask(DKStepName.PBL_COLLECT_STATE, params, new VueToJavaParser(), callback);
    }

    /**
     * vue向java发送http请求，抽成一个接口，stepcode调用
     * @param callback
     */
    public static void vueRequstJava(String stepName,HashMap<String,Object> params,SLDUICallback callback) {

        // Passes the caller's step name and map straight through; every such call is read by
        // VueToJavaParser.
        addTask(stepName, params, new VueToJavaParser(), callback);

    }

    /**
     * java 获取第三方认证信息
     * @param authorizationManagementId
     * @param callback
     */
    public static void getThirdAuth(String authorizationManagementId,SLDUICallback callback) {

        //java userId
        String userId = DKCacheInfo.get().getJavaLoginUserId();

        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("userId",userId);
        params.put("authorizationManagementId",authorizationManagementId);

        addTask(DKStepName.CALL_THIRD_AUTH,params,new VueToJavaParser(),callback);

    }

    //--------------------------------------------------------------------------------php接口

    public static void phpLogin(String username,SLDUICallback callback){

        // A string-valued map with args[...] keys for addDKTask. The phone is read from the stored
        // user_phone account value rather than passed in.
        HashMap<String,String> params = new HashMap<String, String>();
        String phone = AccountSQLManager.getInstance().getUserValue("user_phone");
        params.put("args[username]",username);
        params.put("args[phone]",phone);

        addDKTask(DKStepName.LOGIN, params, callback);

    }

    /**
     * vue 调用接口换取认证码
     * @param mobilePhone
     * @param callback
     */
    public static void youlaiAuth(String mobilePhone,SLDUICallback callback){

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobilePhone", mobilePhone);
        addTask(DKStepName.YOULAI_AUTH, params, new VueToJavaParser(), callback);
    }

    /**
     * 卓疗数据
     * @param type
     * @param callback
     */
    public static void meidunliData(String type,String mobilePhone,SLDUICallback callback){

        // Sends type alongside mobilePhone under the same step name youlaiAuth uses, so the extra
        // type key is the only difference between the two calls.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobilePhone", mobilePhone);
        params.put("type",type);

        addTask(DKStepName.YOULAI_AUTH, params, new VueToJavaParser(), callback);


    }

    public static String exam_psid ;
    public static String exam_currentuser ;

    public static void queryExamURL(SLDUICallback callback){
        HashMap<String, String> params = new HashMap<String, String>();
        // The key is lowercase userid, and the value is the cached login id from DKCacheInfo.
        params.put("userid", DKCacheInfo.get().getJavaLoginUserId());

        addDKTask(DKStepName.EXAM_URL,params,callback);

    }



    //-----------------------------------------------------------------鼎科请求

    protected static void addQgTask(String stepCode,BaseParser parser, HashMap<String, Object> params,
                                    SLDUICallback callback){
        // Builds the request by hand instead of using addTask's defaults. The body is not sent as
        // JSON, the method is POST, and the base URL comes from getQgdkAddr. The request is then
        // wrapped in a NetworkThread and submitted.
        HttpRequestParams requestParams = new HttpRequestParams(stepCode, parser, params,
                callback);
        requestParams.setFxylJsonBody(false);
        requestParams.setRequestType(HttpRequestParams.HTTP_POST);
        requestParams.setServiceURL(ServerPropertiesCfgUtil.getQgdkAddr());
        NetworkThread networkThread = new NetworkThread(requestParams);
        addTask(networkThread);

    }
    public static void isVaildCard(String IdCardNumber,SLDUICallback callback){

        final String idCard = IdCardNumber;
        // The time is read once and used both for the signature and as the timestamp param, so the
        // two always agree. Reading the clock again for the param could make them differ.
        final long time = System.currentTimeMillis();
        final String sig = MD5Util.MD5IdcardSig(idCard,time);


        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("idCard",idCard);
        params.put("timestamp", time);
        params.put("sig", sig);

        // The path is relative to the address that addQgTask sets.
        addQgTask("/base/app/checkIdCard", new ResultParser(), params, callback);


    }


    //----------------------------------------------------------------------菜单配置
    public static void pblMenuList(SLDUICallback callback){
        HashMap<String,Object> params = new HashMap<String,Object>();

        // pid is sent as an empty string rather than omitted.
        params.put("pid","");

        addTask(DKStepName.PBL_MENU_LIST, params, new PBLMenuListParser(), callback);
    }

    /**
     * 记录点击,pid 代表菜单pid
     * @param pid
     * @param userId
     * @param callback
     */
    public static void pblClick(String pid,String userId,SLDUICallback callback){
        HashMap<String,Object> params = new HashMap<String,Object>();

        params.put("pid", pid);
        params.put("userId",userId);

        // The click is recorded with a plain ResultParser reading the reply.
        addTask(DKStepName.PBL_CLICK, params, new ResultParser(), callback);
    }

}
