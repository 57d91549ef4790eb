// ECSDK stand-in (in-process IM cloud): group notice of type DISMISS.
package com.yuntongxun.ecsdk.im.group;

public class ECDismissGroupMsg extends ECGroupNoticeMessage {
    ECDismissGroupMsg() {
        super(ECGroupMessageType.DISMISS);
    }
}
