// ECSDK stand-in (in-process IM cloud): group notice of type PROPOSE.
package com.yuntongxun.ecsdk.im.group;

public class ECProposerMsg extends ECGroupNoticeMessage {
    ECProposerMsg() {
        super(ECGroupMessageType.PROPOSE);
    }
}
