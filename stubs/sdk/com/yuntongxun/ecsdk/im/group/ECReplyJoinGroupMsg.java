// ECSDK stand-in (in-process IM cloud): group notice of type REPLY_JOIN.
package com.yuntongxun.ecsdk.im.group;

public class ECReplyJoinGroupMsg extends ECGroupNoticeMessage {
    ECReplyJoinGroupMsg() {
        super(ECGroupMessageType.REPLY_JOIN);
    }
}
