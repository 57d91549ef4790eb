/*
 * Builds two kinds of group task for the inherited addTask. Some methods pass a code string such
 * as "0X000004" in place of a URL, together with a handler from the local group package. Others
 * post to server endpoints with a parser. insertGroup, updateGroupData, clearGroupRecord and
 * clearGroup pass a null callback, so callers get no result. getGroupDetails instead writes each
 * group row through GroupSQLManager and then asks the IM layer for details.
 */
package com.rentarix.aihu.request.working.request.impl.group;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.db.manager.VersionSQLManager;
import com.rentarix.aihu.model.Group;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.local.impl.group.ClearGroup;
import com.rentarix.aihu.request.working.local.impl.group.ClearGroupRecord;
import com.rentarix.aihu.request.working.local.impl.group.InsertGroup;
import com.rentarix.aihu.request.working.local.impl.group.InsertGroupMember;
import com.rentarix.aihu.request.working.local.impl.group.QueryGroup;
import com.rentarix.aihu.request.working.local.impl.group.QueryGroupList;
import com.rentarix.aihu.request.working.local.impl.group.QueryGroupMemberNames;
import com.rentarix.aihu.request.working.local.impl.group.UpdateGroupData;
import com.rentarix.aihu.request.working.parser.impl.ResultParser;
import com.rentarix.aihu.request.working.parser.impl.group.GetGroupListParser;
import com.rentarix.aihu.request.working.request.BaseRequest;

import java.util.HashMap;
import java.util.List;

/**
 * 群消息
 */
public class GroupRequest extends BaseRequest {

    /**
     * 插入群聊
     */
    public static void insertGroup(Group group) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("group", group);
        addTask("0X000002", params, new InsertGroup(), null);
    }

    /**
     * 插入群聊成员
     */
    public static void insertGroupMember(List<GroupMember> gms, SLDUICallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gms", gms);
        addTask("0X000003", params, new InsertGroupMember(), callback);
    }

    /**
     * 查询群聊
     */
    public static void queryGroup(String groupId, SLDUICallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        addTask("0X000004", params, new QueryGroup(), callback);
    }

    /**
     * 查询群成员
     */
    public static void queryGroupMembers(String groupId, SLDUICallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        // The handler is named by its full package because this package has its own
        // QueryGroupMembers class, which forwards to the IM layer instead.
        addTask("0X000005", params, new com.rentarix.aihu.request.working.local.impl.group.QueryGroupMembers(), callback);
    }

    /**
     * 更新群数据
     */
    public static void updateGroupData(Group group) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("group", group);
        addTask("0X000006", params, new UpdateGroupData(), null);
    }

    /**
     * 保存群聊
     */
    public static void saveGroup(String voip, String groupId, SLDUICallback callback) {
        // saveGroup and delGroup differ only in the endpoint path; both send voip and groupId
        // through saveOrDelGroup.
        saveOrDelGroup("icallapi/user/3.0.0/saveGroup", voip, groupId, callback);
    }

    /**
     * 删除群聊
     */
    public static void delGroup(String voip, String groupId, SLDUICallback callback) {
        saveOrDelGroup("icallapi/user/3.0.0/deleteGroup", voip, groupId, callback);
    }

    /**
     * 保存或删除群聊的公用请求
     */
    private static void saveOrDelGroup(String url, String voip, String groupId, SLDUICallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("voip", voip);
        params.put("groupId", groupId);

        ResultParser parser = new ResultParser();
        addTask(url, params, parser, callback);
    }

    /**
     * 清除群消息记录
     */
    public static void clearGroupRecord(String groupId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        addTask("0X000007", params, new ClearGroupRecord(), null);
    }

    /**
     * 清除群
     */
    public static void clearGroup(String groupId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        addTask("0X000009", params, new ClearGroup(), null);
    }

    /**
     * 获取用户加入的群聊
     */
    public static void getGroupList(String voip, SLDUICallback callback) {
        String url = "icallapi/system/3.0.0/dataEntranceByRedis";
        HashMap<String, Object> functionParams = new HashMap<>();
        functionParams.put("voip", voip);
        // The version sent is the one stored locally under group_list_version, unlike getUserInfo,
        // which always sends "0".
        functionParams.put("version", VersionSQLManager.getInstance().queryVersion("group_list_version"));
        HashMap<String, Object> params = new HashMap<>();
        params.put("functionParams", functionParams);
        params.put("stepName", "getGroupList");
        GetGroupListParser parser = new GetGroupListParser();
        // The header flag is always set to false here, while the UserInfoRequest methods only set
        // it when a caller passes a value.
        parser.setPutHeaderInQuene(false);
        addTask(url, params, parser, callback);
    }

    /**
     * 查询出默认存储在通讯录的群聊或者不存储在通讯录的群聊
     *
     * @param type 是否存储在通讯录
     */
    public static void queryGroups(int type, SLDUICallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The int type is sent unchanged under isSaveGroup; no range check is made here.
        params.put("isSaveGroup", type);
        addTask("0X000013", params, new QueryGroupList(), callback);
    }

    /**
     * 获取群的详细信息(首先将groupId插入到数据库中)
     */
    public static void getGroupDetails(String groupIds, SLDUICallback callback) {
        // Null or empty input returns without touching the callback.
        if (TextUtils.isEmpty(groupIds)) return;

        // Splitting on commas keeps empty pieces between commas but drops trailing ones. For
        // example, "g1,,g2," gives g1, an empty id and g2, and each is processed.
        String[] ids = groupIds.split(",");
        for (String groupId : ids) {
            Group group = new Group();
            group.setGroupId(groupId);
            // Each row is inserted or updated as a contact before its detail query is issued. The
            // same callback is shared by every id, so "g1,g2" issues two queries to it.
            group.setContact(true);
            GroupSQLManager.getInstance().insertOrUpdateGroupById(group);
            GroupDetailRequest.queryGroupDetail(groupId, callback);
        }
    }

    /**
     * 获取群成员姓名
     */
    public static void queryGroupMemberNames(String[] voips, SLDUICallback callback) {

        // A null array returns without a callback; an empty array is still sent.
        if (voips == null) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("membersId", voips);
        addTask("0X006002", params, new QueryGroupMemberNames(), callback);
    }

}
