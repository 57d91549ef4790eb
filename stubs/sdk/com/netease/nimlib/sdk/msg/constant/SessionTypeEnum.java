// NIM stand-in (in-process IM cloud): a message goes to one account (P2P) or to a team.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P, Team
}
