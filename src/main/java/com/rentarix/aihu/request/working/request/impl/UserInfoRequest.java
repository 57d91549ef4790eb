/*
 * Static builders for user-related server calls. Each method puts its arguments into a HashMap and
 * pairs an endpoint path with a parser, such as ResultParser, ObtainUserInfo or GetChatLogParser.
 * It then passes them, with the caller's callback, to the inherited addTask. No state is kept
 * between calls. Only getChatLog checks preconditions first, and it reports a failed check through
 * callback.onException. Two methods take trailing boolean varargs, whose first value is forwarded
 * to the parser's setPutHeaderInQuene.
 */
package com.rentarix.aihu.request.working.request.impl;

import android.text.TextUtils;

import com.rentarix.aihu.SLDApplication;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.model.FamilyDoctor;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.parser.impl.GenerateListParser;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.parser.impl.chat_log.GetChatLogParser;
import com.rentarix.aihu.request.working.parser.impl.user.ObtainUserInfo;
import com.rentarix.aihu.request.working.parser.impl.user.UserDepartInfoParser;
import com.rentarix.aihu.request.working.request.BaseRequest;
import com.rentarix.aihu.util.DataUtil;
import com.rentarix.aihu.util.PreferenceUtil;
import com.rentarix.aihu.util.SystemUtil;
import com.rentarix.aihu.util.ToastUtil;

import java.util.HashMap;

/**
 * 用户信息请求
 */
public class UserInfoRequest extends BaseRequest {

    /**
     * 获取login服务器保存的聊天记录
     */
    public static void getChatLog(String voip, SLDUICallback callback) {
        // An empty voip ends the call silently; unlike the checks below, the callback is not told.
        if (TextUtils.isEmpty(voip)) return;
        //登陆手机号从preference读取
        String phone = PreferenceUtil.readString(SLDApplication.getInstance().getApplicationContext(), "com.rentarix.aihu_preferences", "com.hisun.cas_mobile");
        // The phone saved in shared preferences must be non-empty and must equal the current
        // account record's phone; otherwise the chat log is not fetched.
        if (TextUtils.isEmpty(phone) || !AccountSQLManager.getInstance().getAccountData().getPhone().equals(phone)) {
            // Every failure path null-checks the callback, so callers may pass null and then get
            // no notice.
            if (callback != null) {
                callback.onException("登陆手机号码不一致");
            }
            return;
        }

        // The migration only proceeds when the app version string is exactly "3.2.0"; any other
        // version, including a newer one, is rejected.
        if (!"3.2.0".equals(SystemUtil.getVersion())) {
            if (callback != null) {
                callback.onException("版本不一致");
            }
            return;
        } else {
            // The toast is shown before the task is added, so the user sees it even if the request
            // later fails.
            ToastUtil.shows("正在进行聊天数据迁移，请稍后。。。");
        }

        String url = "icallapi/user/3.0.0/getChatLog";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("voip", voip);
        addTask(url, params, new GetChatLogParser(), callback);
    }

    /**
     * 保存用户信息
     *
     * @param headerNeedInQueue 表示请求头是否放入头队列正常取出，为true时正常取出，为false时通过addTaskIntoQuene中取出（处理完成后通知）
     */
    public static void saveUserInfo(String userVoip, String userName, int sex, String photoCode, SLDUICallback callback, boolean... headerNeedInQueue) {
        String url = "icallapi/user/3.0.0/saveUserInfo";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("voip", userVoip);// 用户voip
        params.put("userName", userName);// 用户名称
        // remark and fromSource are fixed values sent with every save.
        params.put("remark", "android");
        params.put("fromSource", "001");// 申请来源
        params.put("sex", sex);// 性别
        // A null or empty photoCode is left out of the map entirely rather than sent blank.
        if (!TextUtils.isEmpty(photoCode)) {// 用户头像编码
            params.put("photoCode", photoCode);
        }
        ResultParser parser = new ResultParser();
        // Only the first varargs value is used; with no extra argument the parser keeps its own
        // default. Example: saveUserInfo(v, n, 1, null, cb, false) sets the flag to false.
        if (headerNeedInQueue != null && headerNeedInQueue.length > 0)
            parser.setPutHeaderInQuene(headerNeedInQueue[0]);
        addTask(url, params, parser, callback);

    }

    /**
     * 从服务器获取用户信息
     *
     * @param headerNeedInQueue 表示请求头是否放入头队列正常取出，为true时正常取出，为false时通过addTaskIntoQuene中取出（处理完成后通知）
     */
    public static void getUserInfo(String userVoip, SLDUICallback callback, boolean... headerNeedInQueue) {
        String url = "icallapi/system/3.0.0/dataEntranceByRedis";

        // The voip goes inside a nested functionParams map with version "0", and stepName selects
        // getUserInfo on the shared dataEntranceByRedis endpoint. GroupRequest.getGroupList uses
        // the same envelope but sends a stored version.
        HashMap<String, Object> innerParams = new HashMap<String, Object>();
        innerParams.put("voip", userVoip);
        innerParams.put("version", "0");

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("functionParams", innerParams);
        params.put("stepName", "getUserInfo");

        ObtainUserInfo parser = new ObtainUserInfo();
        if (headerNeedInQueue != null && headerNeedInQueue.length > 0) {
            parser.setPutHeaderInQuene(headerNeedInQueue[0]);
        }
        addTask(url, params, parser, callback);
    }

    /**
     * 更新用户头像
     */
    public static void updateUserPhoto(String userVoip, String photoFsCode, SLDUICallback callback) {
        // updateUserPhoto and updateServiceCardStatus post to the same updateUserInfo endpoint and
        // differ only in the fields they send.
        String url = "icallapi/user/3.5.0/updateUserInfo";

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("voip", userVoip);
        params.put("photoFsCode", photoFsCode);

        ResultParser parser = new ResultParser();
        addTask(url, params, parser, callback);
    }

    /**
     * 更新服务卡状态
     */
    public static void updateServiceCardStatus(String userVoip, int status, SLDUICallback callback) {
        String url = "icallapi/user/3.5.0/updateUserInfo";
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The request voip is always the logged-in user's identity; the userVoip argument is used
        // only to build the service charge JSON, together with status.
        params.put("voip", AccountSQLManager.getInstance().getUserIdentity());
        params.put("serviceChargeJson", DataUtil.getEditableServiceChargeJson(userVoip, status));

        ResultParser parser = new ResultParser();
        addTask(url, params, parser, callback);
    }

    /**
     * 根据手机号码获取姓名
     */
    public static void getNameByPhone(String phoneNumber, SLDUICallback callback) {
        String url = "icallapi/user/3.5.0/getNameByPhone";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phoneNumber);

        // Unlike the other ResultParser uses in this class, this one is built with the field name
        // userName; getNameByCardId does the same.
        ResultParser parser = new ResultParser("userName");
        addTask(url, params, parser, callback);
    }

    /**
     * 根据身份证号码获取姓名
     */
    public static void getNameByCardId(String cardId, SLDUICallback callback) {
        String url = "icallapi/user/3.5.0/getNameByCardId";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cardId", cardId);

        ResultParser parser = new ResultParser("userName");
        addTask(url, params, parser, callback);
    }

    /**
     * 某个菜单被点击，埋点
     */
    public static void statMenu(String menuCode, SLDUICallback callback) {
        String url = "icallapi/stat/statMenu";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("voip", AccountSQLManager.getInstance().getUserIdentity());
        params.put("menuCode", menuCode);

        ResultParser parser = new ResultParser();
        // This is the only call in this class that uses the six-argument addTask overload, passing
        // two extra false flags.
        addTask(url, params, parser, callback, false, false);
    }

    /**
     * 获取用户最新名片二维码
     */
    public static void updateQrcode(String userVoip, SLDUICallback callback) {
        String url = "icallapi/system/1.0.0/refreshQrCode";

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("voip", userVoip);

        ResultParser parser = new ResultParser();
        addTask(url, params, parser, callback);
    }

    /**
     * 获取用户所在科室信息
     *
     * @param userVoip 用户voip
     */
    public static void getUserDepartInfo(String userVoip, SLDUICallback callback) {
        String url = "icallapi/user/3.0.0/getUserDepartInfo";

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("voip", userVoip);

        UserDepartInfoParser parser = new UserDepartInfoParser();
        addTask(url, params, parser, callback);
    }

    /**
     * 全科家庭医生服务模糊搜索
     */
    public static void globalUsersSearch(String nameOrDepart, SLDUICallback callback) {
        String url = "icallapi/system/3.0.0/fxylService/globalFxylUsersSearch";

        HashMap<String, Object> params = new HashMap<String, Object>();
        // The search term is sent as "param"; the list parser is built with FamilyDoctor.class,
        // the key "list" and false.
        params.put("param", nameOrDepart);

        GenerateListParser parser = new GenerateListParser(FamilyDoctor.class, "list", false);
        addTask(url, params, parser, callback);
    }

}
