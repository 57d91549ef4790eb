// NIM stand-in (in-process IM cloud): whether an invitee must agree before joining.
package com.netease.nimlib.sdk.team.constant;

public enum TeamBeInviteModeEnum {
    NeedAuth, NoAuth
}
