/*
 * Forwards leaving a group by groupId, with the callback, to the IM manager's group operation
 * method quiteGroup.
 */
package com.rentarix.aihu.request.working.request.impl.group;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.sdk.iminterface.IMManager;

/**
 * 退出群
 */
public class QuitGroupRequest {

    public static void quitGroup(String groupId, SLDUICallback callback) {
        IMManager.getInstance().getIGroupOperation().quiteGroup(groupId, callback);
    }
}
