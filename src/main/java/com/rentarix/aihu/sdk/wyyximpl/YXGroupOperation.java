/*
 * Wraps the NetEase IM team service so the app can create, edit, leave, invite to, query and prune
 * groups, and mute group messages. Each public method sends one asynchronous TeamService request,
 * except that queryGroupDetail also starts a separate member query, and deleteGroupMembers follows
 * a successful removal with a member refresh. SDK results are mirrored into the local SQL
 * managers, and outcomes are reported to the caller's SLDUICallback tagged with a type code. Most
 * paths report through onCUGroupSuccess and onCUGroupError. A non-empty type on error gives an
 * onResponse carrying false, and an empty type gives onException. The two list- and detail-query
 * paths do their database work inside SLDThread.localTask runnables.
 */
package com.rentarix.aihu.sdk.wyyximpl;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.GroupMemberSQLManager;
import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.db.manager.SqlManager;
import com.rentarix.aihu.model.Group;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.model.KVGroup;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.request.impl.group.QueryGroupMembers;
import com.rentarix.aihu.request.working.request.impl.group.TypeDeal;
import com.rentarix.aihu.sdk.iminterface.IGroupOperation;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.util.DateUtil;
import com.rentarix.aihu.util.ToastUtil;
import com.rentarix.aihu.util.dispatcher.DispatchByChain;
import com.rentarix.common.log.L;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Eagerly built singleton with no instance fields, so all callers share the static dispatcher
 * below.
 */
public class YXGroupOperation implements IGroupOperation {
    /**
     * Shared by every call and used only by queryGroupDetail, which passes the team's server
     * extension string and the built Group to it.
     */
    private static DispatchByChain dispatchByChain = new DispatchByChain();
    private static YXGroupOperation mInstanceObj = new YXGroupOperation();
    public static YXGroupOperation getInstance(){
        return mInstanceObj;
    }
    private YXGroupOperation(){

    }
    /**
     * 创建群组
     * @param groupName
     * @param declared
     * @param callback
     */
    @Override
    public void createGroup(final String groupName,final String declared, final SLDUICallback callback) {
        // Always an Advanced team. The fields let invitees join without approval and let any
        // member invite.
        TeamTypeEnum typeEnum = TeamTypeEnum.Advanced;
        HashMap<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, groupName);
        fields.put(TeamFieldEnum.Announcement, declared);
        fields.put(TeamFieldEnum.BeInviteMode, TeamBeInviteModeEnum.NoAuth);
        fields.put(TeamFieldEnum.InviteMode, TeamInviteModeEnum.All);
        List<String> userAccountList = new ArrayList<>();
        // The creator's own identity is the only account in the initial member list.
        userAccountList.add(AccountSQLManager.getInstance().getUserIdentity());
        // An empty string is passed as the third createTeam argument.
        NIMClient.getService(TeamService.class).createTeam(fields, typeEnum, "", userAccountList).setCallback(new RequestCallback<CreateTeamResult>() {
            @Override
            public void onSuccess(CreateTeamResult param) {
                String id = param.getTeam().getId();
                KVGroup kvGroup = new KVGroup();
                kvGroup.setGroupId(id);
                // A KVGroup holding only the new team id is stored before the caller hears of
                // success.
                SqlManager.getInstance().save(kvGroup);

                // The callback receives the new team id as its data, not the Team object.
                onCUGroupSuccess("0X000000",id,callback);
            }

            @Override
            public void onFailed(int code) {
                // Only this failure path shows a toast; the exception path below reports silently.
                ToastUtil.shows("创建失败");
                String msg = "create group fail "+code;
                onCUGroupError("",msg,callback);
            }

            @Override
            public void onException(Throwable exception) {
                String msg = "create group fail "+(exception!=null?exception.toString():"");
                onCUGroupError("",msg,callback);
            }
        });
    }
    //创建、修改群组成功
    private void onCUGroupSuccess(String type, Object data, SLDUICallback callback){
        // A null callback makes success a no-op, which lets internal callers fire requests without
        // a listener.
        if (callback != null){
            callback.onResponse(new SLDResponse(type,data));
        }
    }
    //创建、修改群组失败
    private void onCUGroupError(String type, String msg, SLDUICallback callback){
        // Logging sits inside the null check, so failures with no callback are neither logged nor
        // reported.
        if (callback!= null){
            L.d("group", msg);
            // The type decides the error channel. Create, update and invite pass an empty type and
            // reach callback.onException(msg). Quit, member query, remove and detail pass their
            // own code and get onResponse with Boolean false.
            if (TextUtils.isEmpty(type)){
                callback.onException(msg);
            }else{
                callback.onResponse(new SLDResponse(type,new Boolean(false)));
            }
        }
    }
    /**
     * 修改群组
     * @param groupId
     * @param groupName
     * @param declared
     * @param callback
     */
    @Override
    public void updateGroup(final String groupId,String groupName,String declared, final SLDUICallback callback) {
        // Name and announcement are always sent together; passing null for either still puts that
        // key in the map sent to updateTeamFields.
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, groupName);
        fields.put(TeamFieldEnum.Announcement, declared);

        // On success the callback gets back the same groupId that was passed in.
        NIMClient.getService(TeamService.class).updateTeamFields(groupId, fields).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                onCUGroupSuccess("0X000000",groupId,callback);
            }

            @Override
            public void onFailed(int code) {
                String msg = "create group fail "+code;
                onCUGroupError("",msg,callback);
            }

            @Override
            public void onException(Throwable exception) {
                String msg = "create group fail "+(exception!=null?exception.toString():"");
                onCUGroupError("",msg,callback);
            }
        });
    }
    /**
     * 退群
     * @param groupId
     * @param callback
     */
    @Override
    public void quiteGroup(final String groupId, final SLDUICallback callback) {
        // Ownership is judged from the locally stored owner, so a stale GroupSQLManager row
        // decides between transfer and plain quit.
        String myVoip = AccountSQLManager.getInstance().getUserIdentity();
        String creator = GroupSQLManager.getInstance().getOwner(groupId);
        // An empty local identity can never match, so such a user always takes the quitTeam
        // branch.
        boolean isGroupCreator = !TextUtils.isEmpty(myVoip) && myVoip.equals(creator);
        String newAdmin = "";
        if(isGroupCreator) {
            //群主离开转移群主
            List<GroupMember> groupMembers = GroupMemberSQLManager.getInstance().queryGroupMembers(groupId);
            // The first other member in the local member table becomes the new owner, in whatever
            // order the member query returns. With no other stored member, the plain quitTeam
            // path is taken.
            if(groupMembers != null){
                for (GroupMember member : groupMembers){
                    if (member != null && !TextUtils.isEmpty(member.getVoip()) && !member.getVoip().equals(myVoip)){
                        newAdmin = member.getVoip();
                        break;
                    }
                }
            }
        }
        // newAdmin is non-empty only when the user is the stored owner and another stored member
        // with a non-empty voip exists. For example, a table of [me, null, "" , B] picks B.
        if(!TextUtils.isEmpty(newAdmin)) {
            // The third argument true is passed here, and this branch makes no separate quitTeam
            // call.
            NIMClient.getService(TeamService.class).transferTeam(groupId, newAdmin, true).setCallback(
                new RequestCallback<List<TeamMember>>() {
                    @Override
                    public void onSuccess(List<TeamMember> members) {
                        // Both branches report the same type with true on success, so the caller
                        // cannot tell a transfer from a plain quit.
                        onCUGroupSuccess("0X000008",true,callback);
                    }

                    @Override
                    public void onFailed(int code) {
                        String msg = "quit group fail "+code;
                        // A non-empty type here means quit failures arrive as onResponse with
                        // false rather than onException.
                        onCUGroupError("0X000008",msg,callback);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        String msg = "quit group fail "+(exception!=null?exception.toString():"");
                        onCUGroupError("0X000008",msg,callback);
                    }
                });
        }else{
            NIMClient.getService(TeamService.class).quitTeam(groupId).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    onCUGroupSuccess("0X000008",true,callback);
                }

                @Override
                public void onFailed(int code) {
                    String msg = "quit group fail "+code;
                    onCUGroupError("0X000008",msg,callback);
                }

                @Override
                public void onException(Throwable exception) {
                    String msg = "quit group fail "+(exception!=null?exception.toString():"");
                    onCUGroupError("0X000008",msg,callback);
                }
            });
        }
    }
    /**
     * 邀加群
     * @param groupId
     * @param identity
     * @param members
     * @param isConfim
     * @param callback
     */
    @Override
    public void inviteJoinGroup(final String groupId, String identity, final String[] members, final boolean isConfim, final SLDUICallback callback) {
        // The array is copied element by element; a null members array would throw before any
        // request is made.
        List<String> accounts = new ArrayList<>();
        for (String member : members){
            accounts.add(member);
        }
        if (isConfim){
            // addMembers is sent only when isConfim is true.
            NIMClient.getService(TeamService.class).addMembers(groupId, accounts).setCallback(new RequestCallback<List<String>>() {
                @Override
                public void onSuccess(List<String> addedAccounts) {
                    if (isConfim){
                        // Only the accounts the service added are saved. The stored count
                        // rises by their number.
                        String[] added = addedAccounts != null ? addedAccounts.toArray(new String[0]) : new String[0];
                        GroupMemberSQLManager.getInstance().saveGroupMember(groupId,added);
                        GroupSQLManager.getInstance().updateGroupMemberNumUp(groupId,added.length);
                        onCUGroupSuccess("0X000001",groupId,callback);
                    }
                }

                @Override
                public void onFailed(int code) {
                    // Mirrors createGroup: a toast only on failure codes, not on exceptions.
                    ToastUtil.shows("邀请失败");
                    String msg = "invite join group fail  "+code;
                    onCUGroupError("",msg,callback);
                }

                @Override
                public void onException(Throwable exception) {
                    String msg = "invite join group fail  "+(exception!=null?exception.toString():"");
                    onCUGroupError("",msg,callback);
                }
            });
        }
    }
    /**
     * 查询群成员
     * @param groupId
     * @param callback
     */
    @Override
    public void queryGroupMembers(final String groupId, final SLDUICallback callback) {
        // RequestCallbackWrapper funnels success, failure and exception into onResult, and the
        // code, list and throwable are judged together in the task below.
        NIMClient.getService(TeamService.class).queryMemberList(groupId).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {

            @Override
            public void onResult(final int code, final List<TeamMember> members, Throwable exception) {
                // The table rewrite and the callback run inside SLDThread.localTask, not in the
                // SDK callback itself.
                SLDThread.getInstance().localTask(new Runnable() {
                    @Override
                    public void run() {
                        // An empty member list counts as failure. For example, code 200 with zero
                        // members leaves the stored members untouched and reports an error.
                        boolean success = code == 200 && members != null && members.size() > 0;
                        if (success){
                            // Stored members for the group are deleted before the fresh list is
                            // saved, so the table ends up matching the server list exactly.
                            GroupMemberSQLManager.getInstance().delGroupMember(groupId);
                            String[] accountIds = new String[members.size()];
                            int i = 0;
                            for (TeamMember teamMember : members) {
                                accountIds[i++] = teamMember.getAccount();
                            }
                            // Accounts are saved in the order the service returned them, which is
                            // the order quiteGroup later scans when choosing a new owner.
                            GroupMemberSQLManager.getInstance().saveGroupMember(groupId,accountIds);
                            if (callback != null){
                                ArrayList<GroupMember> groupMembers = new ArrayList<GroupMember>();
                                for (TeamMember member : members){
                                    GroupMember groupMember = new GroupMember();
                                    groupMember.setGroupId(groupId);
                                    groupMember.setVoip(member.getAccount());
                                    groupMembers.add(groupMember);
                                }
                                // The callback gets new GroupMember objects carrying only the
                                // group id and voip.
                                callback.onResponse(new SLDResponse("0X000010",groupMembers));
                            }
                            return;
                        }
                        // Reported with a type, so the caller gets onResponse with false; the SDK
                        // code and exception are not included in the message.
                        String msg = "sync group detail  fail ";
                        onCUGroupError("0X000010",msg,callback);
                    }
                });
            }
        });
    }
    /**
     * 踢人
     * @param groupId
     * @param userIds
     * @param callback
     */
    @Override
    public void deleteGroupMembers(final String groupId, final String userIds,final SLDUICallback callback) {
        // Empty groupId or userIds skips the request and reports "param null" at once.
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(userIds)){
            final List<String> members = new ArrayList<>();
            // Ids are comma-separated, and empty pieces are dropped. For example, "a,,b," becomes
            // [a, b].
            String[] split = userIds.split(",");
            for (String ids : split){
                if (!TextUtils.isEmpty(ids))members.add(ids);
            }
            NIMClient.getService(TeamService.class).removeMembers(groupId,members).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    //只能同步最新的群人数
                    queryGroupMembers(groupId,null);
                    // The count is lowered once per requested account, and the callback fires once
                    // per account. Removing [a, b] gives two onResponse calls, with data "a" and
                    // then "b".
                    for (String account : members){
                        // This decrement runs alongside the member refresh started just above,
                        // which also rewrites the member table.
                        GroupSQLManager.getInstance().updateGroupMemberNumDownOne(groupId);
                        onCUGroupSuccess("0X000011",account,callback);
                    }
                }

                @Override
                public void onFailed(int code) {
                    String msg = "remove group member fail  "+code;
                    onCUGroupError("0X000011",msg,callback);
                }

                @Override
                public void onException(Throwable exception) {
                    String msg = "remove group member fail  "+(exception!=null?exception.toString():"");
                    onCUGroupError("0X000011",msg,callback);
                }
            });
        }else{
            // Sent with a type, so the caller sees onResponse with false rather than onException.
            String msg = "param null";
            onCUGroupError("0X000011",msg,callback);
        }
    }
    /**
     * 查询群详情
     * @param groupId
     * @param callback
     */
    @Override
    public void queryGroupDetail(final String groupId, final SLDUICallback callback) {
        // QueryGroupMembers.queryGroupMembers is called right after this request is issued,
        // without waiting for its result, so both run at the same time.
        NIMClient.getService(TeamService.class).searchTeam(groupId).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(final Team team) {
                // The Group is built and stored inside SLDThread.localTask, not in the SDK
                // callback itself.
                SLDThread.getInstance().localTask(new Runnable() {
                    @Override
                    public void run() {
                        Group group = new Group();
                        // The count comes from the server team, replacing whatever the invite and
                        // remove paths had adjusted locally.
                        group.setCount(team.getMemberCount());
                        group.setCreateDate(DateUtil.getDate(team.getCreateTime()));
                        group.setDeclared(team.getAnnouncement());
                        group.setGroupName(team.getName());
                        group.setGroupId(team.getId());
                        group.setOwner(team.getCreator());
                        //是否开启群组消息提示
                        TeamMessageNotifyTypeEnum teamMessageNotifyTypeEnum = team.getMessageNotifyType();
                        // Notification tips are on for every notify type except Mute.
                        boolean isMuted = TeamMessageNotifyTypeEnum.Mute.equals(teamMessageNotifyTypeEnum)?true:false;
                        group.setNotifyTip(!isMuted);

                        // The row is written before the dispatch, so handlers reached through the
                        // chain can read the updated group.
                        GroupSQLManager.getInstance().insertOrUpdateGroupById(group);
                        // The callback fires after the dispatch and carries only the groupId.
                        dispatchByChain.dispatch(new TypeDeal(),team.getExtServer(),group);
                        onCUGroupSuccess("0X000013",groupId,callback);
                    }
                });
            }

            @Override
            public void onFailed(int code) {
                String msg = "queryGroupDetail  fail "+code;
                onCUGroupError("0X000013",msg,callback);
            }

            @Override
            public void onException(Throwable exception) {
                String msg = "queryGroupDetail  fail "+(exception!=null?exception.toString():"");
                onCUGroupError("0X000013",msg,callback);
            }
        });
        //请求会话成员信息
        QueryGroupMembers.queryGroupMembers(groupId,null);
    }
    /**
     * 群组消息免打扰
     * @param id
     * @param dnd
     * @param callback
     */
    @Override
    public void setGroupMessageOption(String id, final boolean dnd, final SLDUICallback callback) {
        // dnd true maps to Mute and false to All. This matches queryGroupDetail, which treats only
        // Mute as tips off.
        NIMClient.getService(TeamService.class).muteTeam(id, dnd ? TeamMessageNotifyTypeEnum.Mute : TeamMessageNotifyTypeEnum.All).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                if (callback != null) {
                    // On success the callback gets back the requested dnd value, not a state read
                    // from the server.
                    callback.onResponse(new SLDResponse("0X000012", new Boolean(dnd)));
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    // Unlike onCUGroupError, this uses the two-argument onException form with the
                    // type code and skips logging.
                    callback.onException("0X000012", "set group message option fail " + code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException("0X000012", "set group message option fail " + (exception != null ? exception.toString() : ""));
                }
            }
        });
    }
}
