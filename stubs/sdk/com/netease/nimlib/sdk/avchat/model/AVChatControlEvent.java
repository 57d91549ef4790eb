// NIM AV chat stand-in: a control command (camera on/off, busy...) sent by a peer.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatControlEvent {
    private final String account;
    private final byte command;

    public AVChatControlEvent(String account, byte command) {
        this.account = account;
        this.command = command;
    }

    public String getAccount() {
        return account;
    }

    public byte getControlCommand() {
        return command;
    }
}
