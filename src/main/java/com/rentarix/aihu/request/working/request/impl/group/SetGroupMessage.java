/*
 * Forwards a group's blockMsg message option, with the groupId and callback, to the IM manager's
 * group operation setGroupMessageOption.
 */
package com.rentarix.aihu.request.working.request.impl.group;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.sdk.iminterface.IMManager;

/**
 * 设置消息免打扰
 */
public class SetGroupMessage {

    public static void setGroupMessageOption(String groupId, boolean blockMsg, SLDUICallback callback) {
        IMManager.getInstance().getIGroupOperation().setGroupMessageOption(groupId, blockMsg, callback);
    }
}
