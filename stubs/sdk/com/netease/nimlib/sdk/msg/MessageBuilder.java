// NIM stand-in (in-process IM cloud): builds outgoing messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Cloud;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum type, String text) {
        return Cloud.message(sessionId, type, MsgTypeEnum.text, text, null);
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum type, File file, String displayName) {
        return Cloud.message(sessionId, type, MsgTypeEnum.image, displayName,
                new ImageAttachment(file.getAbsolutePath()));
    }

    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum type, File file, long duration) {
        return Cloud.message(sessionId, type, MsgTypeEnum.audio, null,
                new AudioAttachment(file.getAbsolutePath(), duration));
    }
}
