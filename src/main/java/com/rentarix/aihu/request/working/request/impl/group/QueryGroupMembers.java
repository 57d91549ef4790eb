/*
 * Asks the IM layer's group operation for a group's members, unlike
 * GroupRequest.queryGroupMembers, which runs a local task.
 */
package com.rentarix.aihu.request.working.request.impl.group;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.sdk.iminterface.IMManager;

/**
 * 获取群成员
 */
public class QueryGroupMembers {

    public static void queryGroupMembers(String groupId, SLDUICallback callback) {
        IMManager.getInstance().getIGroupOperation().queryGroupMembers(groupId, callback);
    }
}
