// ECSDK stand-in (in-process IM cloud): group notice of type MODIFY_GROUP.
package com.yuntongxun.ecsdk.im.group;

public class ECModifyGroupMsg extends ECGroupNoticeMessage {
    ECModifyGroupMsg() {
        super(ECGroupMessageType.MODIFY_GROUP);
    }

    /** What was changed: the new group name. */
    public String getModifyDoc() {
        return groupName;
    }
}
