/*
 * Wraps the Yuntongxun group manager from ECDevice.getECGroupManager() behind IGroupOperation,
 * turning each asynchronous SDK listener result into an SLDUICallback response or exception. Each
 * SDK call is guarded by a null check on the group manager, and reports failure to the callback
 * when the manager is missing. errorCode 200 is the only result treated as success. Member and
 * detail queries move to SLDThread's local task before writing the group and member tables, and
 * invite and delete also adjust the stored member count. queryGroupDetail saves the group row,
 * passes it with the group domain to TypeDeal, and also starts a separate member query.
 */
package com.rentarix.aihu.sdk.ytximpl;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.rentarix.aihu.db.manager.GroupMemberSQLManager;
import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.model.Group;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.request.working.request.impl.group.QueryGroupMembers;
import com.rentarix.aihu.request.working.request.impl.group.TypeDeal;
import com.rentarix.aihu.sdk.iminterface.IGroupOperation;
import com.rentarix.aihu.thread.SLDResponse;
import com.rentarix.aihu.thread.SLDThread;
import com.rentarix.aihu.util.dispatcher.DispatchByChain;
import com.rentarix.common.log.L;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECGroupOption;

import java.util.ArrayList;
import java.util.List;

public class YtxGroupOperation implements IGroupOperation {
    /**
     * Created when the class loads; the private constructor leaves getInstance as the only access.
     */
    private static YtxGroupOperation mInstanceObj = new YtxGroupOperation();
    /**
     * Shared by all calls; only queryGroupDetail uses it.
     */
    private static DispatchByChain dispatchByChain = new DispatchByChain();

    public static YtxGroupOperation getInstance() {
        return mInstanceObj;
    }

    private YtxGroupOperation() {
    }

    @Override
    public void createGroup(String groupName, String declare, final SLDUICallback callback) {
        if (ECDevice.getECGroupManager() != null) {
            ECDevice.getECGroupManager().createGroup(createEcGroup("", groupName, declare), new ECGroupManager.OnCreateGroupListener() {
                @Override
                public void onCreateGroupComplete(ECError error, ECGroup group) {
                    doCallBack(error, group, callback);
                }
            });
        } else if (callback != null) {
            // 创建群失败
            callback.onException("create group fail");
        }
    }

    @Override
    public void updateGroup(String groupId, String groupName, String declare, final SLDUICallback callback) {
        if (ECDevice.getECGroupManager() != null) {
            ECDevice.getECGroupManager().modifyGroup(createEcGroup(groupId, groupName, declare), new ECGroupManager.OnModifyGroupListener() {
                @Override
                public void onModifyGroupComplete(ECError error, ECGroup group) {
                    doCallBack(error, group, callback);
                }
            });
        } else if (callback != null) {
            // 修改群失败
            callback.onException("update group fail");
        }
    }

    /**
     * On 200 the response data is the group id returned by the SDK. Any other code is logged and
     * passed to onException with the code inside the message.
     */
    private void doCallBack(ECError error, ECGroup group, SLDUICallback callback) {
        if (error.errorCode == 200) {
            if (callback != null) {
                callback.onResponse(new SLDResponse("0X000000", group.getGroupId()));
            }
            return;
        }
        L.d("group", "create group fail , errorCode=" + error.errorCode);
        if (callback != null) {
            // 创建群失败
            callback.onException("create group fail , errorCode=" + error.errorCode);
        }
    }

    @NonNull
    private ECGroup createEcGroup(String groupId, String groupName, String declare) {
        ECGroup group = new ECGroup();
        // Create passes "", and TextUtils.isEmpty is also true for null, so in either case no id
        // is set; all other settings below are fixed for every group, and only the name and
        // declaration vary.
        if (!TextUtils.isEmpty(groupId)) {
            // 修改群组 需要传groupId
            group.setGroupId(groupId);
        }
        group.setName(groupName);
        group.setDeclare(declare);
        // 类型 固定暂时类型
        group.setScope(ECGroup.Scope.TEMP);
        // 默认需要申请加入
        group.setPermission(ECGroup.Permission.NEED_AUTH);
        // 设为讨论组
        group.setIsDiscuss(true);
        // 不允许解散
        group.setIsDismiss(false);
        group.setIsNotice(true);
        return group;
    }

    @Override
    public void quiteGroup(String groupId, final SLDUICallback callback) {
        if (ECDevice.getECGroupManager() != null) {
            ECDevice.getECGroupManager().quitGroup(groupId, new ECGroupManager.OnQuitGroupListener() {
                @Override
                public void onQuitGroupComplete(final ECError error, String groupId) {
                    if (error.errorCode == 200) {
                        if (callback != null) {
                            callback.onResponse(new SLDResponse("0X000008", new Boolean(true)));
                        }
                        return;
                    }
                    L.d("group", "quit group fail , errorCode=" + error.errorCode);
                    if (callback != null) {
                        // 退群失败
                        callback.onResponse(new SLDResponse("0X000008", new Boolean(false)));
                    }
                }
            });
        } else if (callback != null) {
            // 退群失败
            callback.onResponse(new SLDResponse("0X000008", new Boolean(false)));
        }
    }

    @Override
    public void setGroupMessageOption(String groupId, final boolean isNoDisturb, final SLDUICallback callback) {
        if (ECDevice.getECGroupManager() != null) {
            ECGroupOption option = new ECGroupOption(groupId);
            option.setRule(isNoDisturb ? ECGroupOption.Rule.SILENCE : ECGroupOption.Rule.NORMAL);
            ECDevice.getECGroupManager().setGroupMessageOption(option, new ECGroupManager.OnSetGroupMessageOptionListener() {
                @Override
                public void onSetGroupMessageOptionComplete(final ECError error, String groupId) {
                    if (error.errorCode == 200) {
                        if (callback != null) {
                            callback.onResponse(new SLDResponse("0X000012", new Boolean(isNoDisturb)));
                        }
                        return;
                    }
                    L.d("group", "set group message option rule fail , errorCode=" + error.errorCode);
                    if (callback != null) {
                        // 设置免打扰
                        callback.onException("0X000012" , "set group message option rule fail , errorCode=" + error.errorCode);
                    }
                }
            });
        } else if (callback != null) {
            // 设置免打扰
            callback.onException("0X000012" , "set group message option rule fail ， not network");
        }
    }

    @Override
    public void inviteJoinGroup(final String groupId, String reason, String[] voips, final boolean isConfim, final SLDUICallback callback) {
        // An empty group id or a null account array returns without calling the callback at all.
        if (TextUtils.isEmpty(groupId) || voips == null) {
            return;
        }
        ECGroupManager ecGroupManager = ECDevice.getECGroupManager();
        if (ecGroupManager != null) {
            // isConfim true selects FORCE_PULL and false selects NEED_CONFIRM.
            ecGroupManager.inviteJoinGroup(groupId, reason, voips, isConfim ? ECGroupManager.InvitationMode.FORCE_PULL : ECGroupManager.InvitationMode.NEED_CONFIRM, new ECGroupManager.OnInviteJoinGroupListener() {
                @Override
                public void onInviteJoinGroupComplete(final ECError error, final String groupId, final String[] voips) {
                    if (error.errorCode == 200) {
                        // Only a forced pull writes the local tables right away: the returned
                        // accounts are saved and the member count rises by their number, so
                        // inviting 3 accounts adds 3. With NEED_CONFIRM the tables are left
                        // unchanged.
                        if (isConfim) {
                            GroupMemberSQLManager.getInstance().saveGroupMember(groupId, voips);
                            GroupSQLManager.getInstance().updateGroupMemberNumUp(groupId, voips.length);
                        }
                        if (callback != null) {
                            callback.onResponse(new SLDResponse("0X000001", groupId));
                        }
                        return;
                    }
                    L.d("group", "invite join group fail , errorCode=" + error.errorCode);
                    if (callback != null) {
                        // 邀请加入群
                        callback.onException("invite join group fail , errorCode=" + error.errorCode);
                    }
                }
            });
        } else if (callback != null) {
            // 邀请加入群
            callback.onException("invite join group fail , not network");
        }
    }

    @Override
    public void queryGroupMembers(final String groupId, final SLDUICallback callback) {
        if (ECDevice.getECGroupManager() != null) {
            ECDevice.getECGroupManager().queryGroupMembers(groupId, new ECGroupManager.OnQueryGroupMembersListener() {
                @Override
                public void onQueryGroupMembersComplete(final ECError error, final List<ECGroupMember> members) {
                    // The listener's result is handed to SLDThread's local task, so the database
                    // work below runs there rather than on the listener's thread.
                    SLDThread.getInstance().localTask(new Runnable() {
                        @Override
                        public void run() {
                            // Success needs both code 200 and a non-null list. The group's stored
                            // members are deleted first and then the new list is written, so the
                            // table matches the server list; an empty list leaves no members
                            // stored.
                            if (error.errorCode == 200 && members != null) {
                                GroupMemberSQLManager.getInstance().delGroupMember(groupId);
                                GroupMemberSQLManager.getInstance().updateMembers(members);
                                if (callback != null) {
                                    // The list built for the callback holds only the group id and
                                    // account of each member, and is built after the database
                                    // write.
                                    List<GroupMember> arr = new ArrayList<>();
                                    for (ECGroupMember mem : members) {
                                        GroupMember record = new GroupMember();
                                        record.setGroupId(groupId);
                                        record.setVoip(mem.getVoipAccount());
                                        arr.add(record);
                                    }
                                    callback.onResponse(new SLDResponse("0X000010", arr));
                                }
                                return;
                            }
                            // On failure the callback gets only the code string, with no reason
                            // text; the error code goes to the log only.
                            if (callback != null) {
                                callback.onException("0X000010");
                            }
                            L.d("group", "sync group detail fail , errorCode=" + error.errorCode);
                        }
                    });
                }
            });
        } else if (callback != null) {
            callback.onException("0X000010");
        }
    }

    @Override
    public void deleteGroupMembers(String groupId, String voipList, SLDUICallback callback) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(voipList)) {
            return;
        }
        String[] voips = voipList.split(",");
        for (String voip : voips) {
            deleteGroupMember(groupId, voip, callback);
        }
    }

    private static void deleteGroupMember(final String groupId, final String voip,
                                          final SLDUICallback callback) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(voip)) {
            return;
        }
        if (ECDevice.getECGroupManager() != null) {
            ECDevice.getECGroupManager().deleteGroupMember(groupId, voip, new ECGroupManager.OnDeleteGroupMembersListener() {
                @Override
                public void onDeleteGroupMembersComplete(ECError error, String deletedGroupId, String deletedVoip) {
                    // On 200 the row is removed using the group id and account returned by the
                    // SDK, and the stored count drops by one. The response carries the account
                    // that was requested.
                    if (error.errorCode == 200) {
                        GroupMemberSQLManager.getInstance().delGroupMemberByVoip(deletedGroupId, deletedVoip);
                        GroupSQLManager.getInstance().updateGroupMemberNumDownOne(deletedGroupId);
                        if (callback != null) {
                            callback.onResponse(new SLDResponse("0X000011", voip));
                        }
                        return;
                    }
                    L.d("group", "remove group member fail , errorCode=" + error.errorCode);
                    if (callback != null) {
                        // 删除群成员
                        callback.onException("0X000011" , "remove group member fail , errorCode=" + error.errorCode);
                    }
                }
            });
        } else if (callback != null) {
            // 删除群成员
            callback.onException("0X000011" , "remove group member fail ,not network");
        }
    }

    @Override
    public void queryGroupDetail(final String groupID, final SLDUICallback callback) {
        // The group id is checked first and the manager second; each failure is reported under the
        // same code with its own reason.
        if (TextUtils.isEmpty(groupID)) {
            if (callback != null) {
                callback.onException("0X000013", "groupId is null");
            }
            return;
        }
        if (ECDevice.getECGroupManager() == null) {
            if (callback != null) {
                callback.onException("0X000013", "ECGroupManager is null");
            }
            return;
        }
        ECDevice.getECGroupManager().getGroupDetail(groupID, new ECGroupManager.OnGetGroupDetailListener() {
            @Override
            public void onGetGroupDetailComplete(final ECError error, final ECGroup ecGroup) {
                SLDThread.getInstance().localTask(new Runnable() {
                    @Override
                    public void run() {
                        if (200 == error.errorCode) {
                            // Maps the SDK group onto the app's Group model and inserts or updates
                            // the row by group id before TypeDeal runs on it.
                            Group group = new Group();
                            group.setCount(ecGroup.getCount());
                            group.setCreateDate(ecGroup.getDateCreated());
                            group.setDeclared(ecGroup.getDeclare());
                            group.setGroupName(ecGroup.getName());
                            group.setGroupId(ecGroup.getGroupId());
                            group.setOwner(ecGroup.getOwner());
                            group.setNotifyTip(ecGroup.isNotice());
                            GroupSQLManager.getInstance().insertOrUpdateGroupById(group);
                            //组信息处理
                            dispatchByChain.dispatch(new TypeDeal(), ecGroup.getGroupDomain(), group);

                            // The callback fires only after the row is saved and TypeDeal has run,
                            // and it carries the group id that was requested.
                            if (callback != null) {
                                callback.onResponse(new SLDResponse("0X000013", groupID));
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.onException("0X000013", "queryGroupDetail group fail , errorCode=" + error.errorCode);
                        }
                    }
                });
            }
        });
        // The member query starts right after the detail request is sent, not after it completes,
        // so it runs whatever the detail result is; it is given no callback.
        QueryGroupMembers.queryGroupMembers(groupID, null);
    }
}
