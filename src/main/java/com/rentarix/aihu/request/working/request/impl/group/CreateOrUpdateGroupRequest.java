/*
 * Thin static wrappers that forward group create and update calls, with the caller's callback,
 * straight to the IM manager singleton's group operation object; no request task is built here.
 */
package com.rentarix.aihu.request.working.request.impl.group;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.sdk.iminterface.IMManager;

public class CreateOrUpdateGroupRequest {

    public static void doUpdateGroup(String groupId, String groupName, String groupDomain, SLDUICallback callback) {
        IMManager.getInstance().getIGroupOperation().updateGroup(groupId, groupName, groupDomain, callback);
    }

    public static void doCreateGroup(String groupName, String groupDomain, SLDUICallback callback) {
        IMManager.getInstance().getIGroupOperation().createGroup(groupName, groupDomain, callback);
    }
}
