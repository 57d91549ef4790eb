// NIM stand-in (in-process IM cloud): how the user is told of team messages.
package com.netease.nimlib.sdk.team.constant;

public enum TeamMessageNotifyTypeEnum {
    All, Mute
}
