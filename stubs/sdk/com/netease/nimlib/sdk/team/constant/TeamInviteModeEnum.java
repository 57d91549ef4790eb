// NIM stand-in (in-process IM cloud): who may invite members.
package com.netease.nimlib.sdk.team.constant;

public enum TeamInviteModeEnum {
    Manager, All
}
