// ECSDK stand-in (in-process IM cloud): group notice of type REPLY_INVITE.
package com.yuntongxun.ecsdk.im.group;

public class ECReplyInviteGroupMsg extends ECGroupNoticeMessage {
    ECReplyInviteGroupMsg() {
        super(ECGroupMessageType.REPLY_INVITE);
    }
}
