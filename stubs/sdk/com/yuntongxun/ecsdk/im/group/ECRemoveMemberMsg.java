// ECSDK stand-in (in-process IM cloud): group notice of type REMOVE_MEMBER.
package com.yuntongxun.ecsdk.im.group;

public class ECRemoveMemberMsg extends ECGroupNoticeMessage {
    ECRemoveMemberMsg() {
        super(ECGroupMessageType.REMOVE_MEMBER);
    }
}
