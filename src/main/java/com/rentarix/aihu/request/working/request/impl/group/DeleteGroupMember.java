/*
 * Forwards removal of members from a group to the IM manager's group operation; members is passed
 * as a single string.
 */
package com.rentarix.aihu.request.working.request.impl.group;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.sdk.iminterface.IMManager;

/**
 * 从群中移除成员
 */
public class DeleteGroupMember {

    public static void deleteGroupMembers(String groupId, String members, SLDUICallback callback) {
        IMManager.getInstance().getIGroupOperation().deleteGroupMembers(groupId, members, callback);
    }
}
