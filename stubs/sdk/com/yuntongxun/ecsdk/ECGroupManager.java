// ECSDK stand-in (in-process IM cloud): groups kept in memory; members get group notices.
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECGroupOption;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class ECGroupManager {
    public enum InvitationMode {
        NEED_CONFIRM, FORCE_PULL
    }

    public interface OnCreateGroupListener {
        void onCreateGroupComplete(ECError error, ECGroup group);
    }

    public interface OnModifyGroupListener {
        void onModifyGroupComplete(ECError error, ECGroup group);
    }

    public interface OnQuitGroupListener {
        void onQuitGroupComplete(ECError error, String groupId);
    }

    public interface OnSetGroupMessageOptionListener {
        void onSetGroupMessageOptionComplete(ECError error, String groupId);
    }

    public interface OnInviteJoinGroupListener {
        void onInviteJoinGroupComplete(ECError error, String groupId, String[] members);
    }

    public interface OnQueryGroupMembersListener {
        void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> members);
    }

    public interface OnDeleteGroupMembersListener {
        void onDeleteGroupMembersComplete(ECError error, String groupId, String member);
    }

    public interface OnGetGroupDetailListener {
        void onGetGroupDetailComplete(ECError error, ECGroup group);
    }

    private static final AtomicLong ids = new AtomicLong(10000);
    private static final Map<String, ECGroup> groups = new HashMap<>();
    private static final Map<String, List<String>> members = new HashMap<>();

    ECGroupManager() {
    }

    static List<String> members(String groupId) {
        return members.get(groupId);
    }

    /** Runs op on the main looper for the logged-in user; op returns the error code (590010: no such group). */
    private interface Op {
        int run(String me, ECGroup group, List<String> list);
    }

    private static void later(final String groupId, final Op op, final Runnable answer, final int[] code) {
        ECDevice.later(new Runnable() {
            @Override
            public void run() {
                String me = ECDevice.user();
                ECGroup g = groupId == null ? null : groups.get(groupId);
                code[0] = me == null ? 170002 : groupId != null && g == null ? 590010 : op.run(me, g, members.get(groupId));
                answer.run();
            }
        });
    }

    private static void notice(ECGroupNoticeMessage notice, List<String> to, String from) {
        ECDevice.post(notice, new ArrayList<>(to), from);
    }

    public void createGroup(final ECGroup group, final OnCreateGroupListener l) {
        final int[] code = new int[1];
        later(null, new Op() {
            @Override
            public int run(String me, ECGroup g, List<String> list) {
                group.setGroupId("g" + ids.incrementAndGet());
                group.setOwner(me);
                groups.put(group.getGroupId(), group);
                members.put(group.getGroupId(), new ArrayList<>(Arrays.asList(me)));
                group.setCount(1);
                return 200;
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onCreateGroupComplete(new ECError(code[0]), group);
            }
        }, code);
    }

    public void modifyGroup(final ECGroup group, final OnModifyGroupListener l) {
        final int[] code = new int[1];
        later(group.getGroupId(), new Op() {
            @Override
            public int run(String me, ECGroup g, List<String> list) {
                if (!list.contains(me)) {
                    return 590011;
                }
                g.setName(group.getName());
                g.setDeclare(group.getDeclare());
                notice(ECGroupNoticeMessage.modify(g.getGroupId(), g.getName(), me), list, me);
                return 200;
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onModifyGroupComplete(new ECError(code[0]), groups.get(group.getGroupId()));
            }
        }, code);
    }

    public void quitGroup(final String groupId, final OnQuitGroupListener l) {
        final int[] code = new int[1];
        later(groupId, new Op() {
            @Override
            public int run(String me, ECGroup g, List<String> list) {
                if (!list.remove(me)) {
                    return 590011;
                }
                g.setCount(list.size());
                if (me.equals(g.getOwner()) && !list.isEmpty()) {
                    g.setOwner(list.get(0));
                }
                notice(ECGroupNoticeMessage.of(ECGroupNoticeMessage.ECGroupMessageType.QUIT, groupId, me), list, me);
                return 200;
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onQuitGroupComplete(new ECError(code[0]), groupId);
            }
        }, code);
    }

    public void setGroupMessageOption(final ECGroupOption option, final OnSetGroupMessageOptionListener l) {
        final int[] code = new int[1];
        later(option.getGroupId(), new Op() {
            @Override
            public int run(String me, ECGroup g, List<String> list) {
                g.setIsNotice(option.getRule() == ECGroupOption.Rule.NORMAL);
                return 200;
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onSetGroupMessageOptionComplete(new ECError(code[0]), option.getGroupId());
            }
        }, code);
    }

    /** FORCE_PULL adds the members at once; NEED_CONFIRM only sends them the invitation. */
    public void inviteJoinGroup(final String groupId, String reason, final String[] voips, final InvitationMode mode,
                                final OnInviteJoinGroupListener l) {
        final int[] code = new int[1];
        later(groupId, new Op() {
            @Override
            public int run(String me, ECGroup g, List<String> list) {
                if (!list.contains(me)) {
                    return 590011;
                }
                List<String> invited = Arrays.asList(voips);
                if (mode == InvitationMode.FORCE_PULL) {
                    for (String v : invited) {
                        if (!list.contains(v)) {
                            list.add(v);
                        }
                    }
                    g.setCount(list.size());
                }
                notice(ECGroupNoticeMessage.of(ECGroupNoticeMessage.ECGroupMessageType.INVITE, groupId, me), invited, me);
                return 200;
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onInviteJoinGroupComplete(new ECError(code[0]), groupId, voips);
            }
        }, code);
    }

    public void queryGroupMembers(final String groupId, final OnQueryGroupMembersListener l) {
        final int[] code = new int[1];
        final List<ECGroupMember> result = new ArrayList<>();
        later(groupId, new Op() {
            @Override
            public int run(String me, ECGroup g, List<String> list) {
                for (String v : list) {
                    result.add(new ECGroupMember(groupId, v));
                }
                return 200;
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onQueryGroupMembersComplete(new ECError(code[0]), code[0] == 200 ? result : null);
            }
        }, code);
    }

    public void deleteGroupMember(final String groupId, final String voip, final OnDeleteGroupMembersListener l) {
        final int[] code = new int[1];
        later(groupId, new Op() {
            @Override
            public int run(String me, ECGroup g, List<String> list) {
                if (!me.equals(g.getOwner())) {
                    return 590012;
                }
                if (!list.remove(voip)) {
                    return 590011;
                }
                g.setCount(list.size());
                List<String> to = new ArrayList<>(list);
                to.add(voip);
                notice(ECGroupNoticeMessage.remove(groupId, voip, me), to, me);
                return 200;
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onDeleteGroupMembersComplete(new ECError(code[0]), groupId, voip);
            }
        }, code);
    }

    public void getGroupDetail(final String groupId, final OnGetGroupDetailListener l) {
        final int[] code = new int[1];
        later(groupId, new Op() {
            @Override
            public int run(String me, ECGroup g, List<String> list) {
                return 200;
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onGetGroupDetailComplete(new ECError(code[0]), groups.get(groupId));
            }
        }, code);
    }
}
