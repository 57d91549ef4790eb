// NIM AV chat stand-in: options of an outgoing call.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNotifyOption {
    public String extendMessage;
    /** Keep the call waiting while the callee is offline. */
    public boolean forceKeepCalling = true;
}
