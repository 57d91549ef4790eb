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

/**
 * Keeps every group and its member list in static maps that all instances share. Each call returns
 * at once, and its listener is answered later through ECDevice.later with 200 or an error code.
 * Changes reach other accounts as group notices.
 */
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

    /** Runs op on the main looper for the logged-in user, then answers with its code (590010: no such group). */
    private interface Op {
        int run(String me, ECGroup group, List<String> list);
    }

    private interface Answer {
        void send(ECError error);
    }

    /**
     * A null user gives 170002 before any group lookup. A null groupId skips the lookup and hands
     * op a null group and a null list.
     */
    private static void later(final String groupId, final Op op, final Answer answer) {
        ECDevice.later(() -> {
            String me = ECDevice.user();
            ECGroup g = groupId == null ? null : groups.get(groupId);
            answer.send(new ECError(me == null ? 170002
                    : groupId != null && g == null ? 590010 : op.run(me, g, members.get(groupId))));
        });
    }

    private static void notice(ECGroupNoticeMessage notice, List<String> to, String from) {
        ECDevice.post(notice, new ArrayList<>(to), from);
    }

    public void createGroup(final ECGroup group, final OnCreateGroupListener l) {
        later(null, (me, g, list) -> {
            // Ids count up across all managers from 10001, so the first group is g10001.
            group.setGroupId("g" + ids.incrementAndGet());
            group.setOwner(me);
            group.setCount(1);
            groups.put(group.getGroupId(), group);
            members.put(group.getGroupId(), new ArrayList<>(Arrays.asList(me)));
            return 200;
        }, e -> l.onCreateGroupComplete(e, group));
    }

    public void modifyGroup(final ECGroup group, final OnModifyGroupListener l) {
        later(group.getGroupId(), (me, g, list) -> {
            if (!list.contains(me)) {
                return 590011;
            }
            g.setName(group.getName());
            g.setDeclare(group.getDeclare());
            notice(ECGroupNoticeMessage.modify(g.getGroupId(), g.getName(), me), list, me);
            return 200;
        }, e -> l.onModifyGroupComplete(e, groups.get(group.getGroupId())));
    }

    public void quitGroup(final String groupId, final OnQuitGroupListener l) {
        later(groupId, (me, g, list) -> {
            if (!list.remove(me)) {
                return 590011;
            }
            g.setCount(list.size());
            // When the owner leaves, ownership passes to the earliest remaining member. If the
            // last member leaves, the group stays with count 0.
            if (me.equals(g.getOwner()) && !list.isEmpty()) {
                g.setOwner(list.get(0));
            }
            notice(ECGroupNoticeMessage.of(ECGroupNoticeMessage.ECGroupMessageType.QUIT, groupId, me), list, me);
            return 200;
        }, e -> l.onQuitGroupComplete(e, groupId));
    }

    public void setGroupMessageOption(final ECGroupOption option, final OnSetGroupMessageOptionListener l) {
        later(option.getGroupId(), (me, g, list) -> {
            g.setIsNotice(option.getRule() == ECGroupOption.Rule.NORMAL);
            return 200;
        }, e -> l.onSetGroupMessageOptionComplete(e, option.getGroupId()));
    }

    /** FORCE_PULL adds the members at once; NEED_CONFIRM only sends them the invitation. */
    public void inviteJoinGroup(final String groupId, String reason, final String[] voips, final InvitationMode mode,
                                final OnInviteJoinGroupListener l) {
        later(groupId, (me, g, list) -> {
            if (!list.contains(me)) {
                return 590011;
            }
            if (mode == InvitationMode.FORCE_PULL) {
                for (String v : voips) {
                    if (!list.contains(v)) {
                        list.add(v);
                    }
                }
                g.setCount(list.size());
            }
            notice(ECGroupNoticeMessage.of(ECGroupNoticeMessage.ECGroupMessageType.INVITE, groupId, me),
                    Arrays.asList(voips), me);
            return 200;
        }, e -> l.onInviteJoinGroupComplete(e, groupId, voips));
    }

    public void queryGroupMembers(final String groupId, final OnQueryGroupMembersListener l) {
        final List<ECGroupMember> result = new ArrayList<>();
        later(groupId, (me, g, list) -> {
            for (String v : list) {
                result.add(new ECGroupMember(groupId, v));
            }
            return 200;
        }, e -> l.onQueryGroupMembersComplete(e, e.errorCode == 200 ? result : null));
    }

    public void deleteGroupMember(final String groupId, final String voip, final OnDeleteGroupMembersListener l) {
        later(groupId, (me, g, list) -> {
            if (!me.equals(g.getOwner())) {
                return 590012;
            }
            if (!list.remove(voip)) {
                return 590011;
            }
            g.setCount(list.size());
            // The removed account is added back to the recipients, so it also gets the removal
            // notice.
            List<String> to = new ArrayList<>(list);
            to.add(voip);
            notice(ECGroupNoticeMessage.remove(groupId, voip, me), to, me);
            return 200;
        }, e -> l.onDeleteGroupMembersComplete(e, groupId, voip));
    }

    public void getGroupDetail(final String groupId, final OnGetGroupDetailListener l) {
        later(groupId, (me, g, list) -> 200, e -> l.onGetGroupDetailComplete(e, groups.get(groupId)));
    }
}
