// NIM stand-in (in-process IM cloud): kind of a team notification.
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    InviteMember, KickMember, LeaveTeam, UpdateTeam, TransferOwner
}
