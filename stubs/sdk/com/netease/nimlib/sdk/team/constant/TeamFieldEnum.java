// NIM stand-in (in-process IM cloud): the team properties a create/update sets.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name, Announcement, BeInviteMode, InviteMode
}
