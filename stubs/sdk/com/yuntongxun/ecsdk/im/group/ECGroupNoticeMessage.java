// ECSDK stand-in (in-process IM cloud): a group notice; its class matches its type.
package com.yuntongxun.ecsdk.im.group;

import java.util.UUID;

public class ECGroupNoticeMessage {
    public enum ECGroupMessageType {
        JOIN, PROPOSE, INVITE, REPLY_JOIN, REMOVE_MEMBER, DISMISS, QUIT, REPLY_INVITE, MODIFY_GROUP
    }

    private final ECGroupMessageType type;
    private final String msgId = UUID.randomUUID().toString();
    private final long dateCreated = System.currentTimeMillis();
    String groupId, groupName, sender, member;

    ECGroupNoticeMessage(ECGroupMessageType type) {
        this.type = type;
    }

    /** A notice about member, sent by the group system to the other members. */
    public static ECGroupNoticeMessage of(ECGroupMessageType type, String groupId, String member) {
        ECGroupNoticeMessage n;
        switch (type) {
            case QUIT: n = new ECQuitGroupMsg(); break;
            case INVITE: n = new ECInviterMsg(); break;
            case REMOVE_MEMBER: n = new ECRemoveMemberMsg(); break;
            case MODIFY_GROUP: n = new ECModifyGroupMsg(); break;
            default: throw new IllegalArgumentException(type.name());
        }
        n.groupId = groupId;
        n.member = member;
        n.sender = member;
        return n;
    }

    public static ECGroupNoticeMessage modify(String groupId, String groupName, String member) {
        ECGroupNoticeMessage n = of(ECGroupMessageType.MODIFY_GROUP, groupId, member);
        n.groupName = groupName;
        return n;
    }

    public static ECGroupNoticeMessage remove(String groupId, String member, String sender) {
        ECGroupNoticeMessage n = of(ECGroupMessageType.REMOVE_MEMBER, groupId, member);
        n.sender = sender;
        return n;
    }

    public ECGroupMessageType getType() { return type; }
    public String getMsgId() { return msgId; }
    public long getDateCreated() { return dateCreated; }
    public String getGroupId() { return groupId; }
    public String getGroupName() { return groupName; }
    public String getSender() { return sender; }
    public String getMember() { return member; }
}
