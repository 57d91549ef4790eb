// ECSDK stand-in (in-process IM cloud): group notice of type JOIN.
package com.yuntongxun.ecsdk.im.group;

public class ECJoinGroupMsg extends ECGroupNoticeMessage {
    ECJoinGroupMsg() {
        super(ECGroupMessageType.JOIN);
    }
}
