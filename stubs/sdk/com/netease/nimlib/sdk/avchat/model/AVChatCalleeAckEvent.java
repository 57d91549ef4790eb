// NIM AV chat stand-in: the callee's answer, told to the caller.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatCalleeAckEvent extends AVChatCommonEvent {
    public AVChatCalleeAckEvent(long chatId, AVChatEventType event) {
        super(chatId, event);
    }
}
