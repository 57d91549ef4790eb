// ECSDK stand-in (in-process IM cloud): receives the logged-in user's messages and group notices.
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

public interface OnChatReceiveListener {
    void OnReceivedMessage(ECMessage msg);

    void onReceiveMessageNotify(ECMessageNotify msgNotify);

    void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage msg);
}
