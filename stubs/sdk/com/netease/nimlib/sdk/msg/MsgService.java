// NIM stand-in (in-process IM cloud): sending and looking up messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public interface MsgService {
    InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend);

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);
}
