// ECSDK stand-in (in-process IM cloud): group notice of type INVITE.
package com.yuntongxun.ecsdk.im.group;

public class ECInviterMsg extends ECGroupNoticeMessage {
    ECInviterMsg() {
        super(ECGroupMessageType.INVITE);
    }
}
