// ECSDK stand-in (in-process IM cloud): group notice of type QUIT.
package com.yuntongxun.ecsdk.im.group;

public class ECQuitGroupMsg extends ECGroupNoticeMessage {
    ECQuitGroupMsg() {
        super(ECGroupMessageType.QUIT);
    }
}
