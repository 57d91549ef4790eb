/*
 * Forwards a group detail query by groupId to the IM manager's group operation;
 * GroupRequest.getGroupDetails calls it once per id.
 */
package com.rentarix.aihu.request.working.request.impl.group;

import com.rentarix.aihu.module.base.SLDUICallback;
import com.rentarix.aihu.sdk.iminterface.IMManager;

/**
 * 获取群聊详细信息请求
 */
public class GroupDetailRequest {

    public static void queryGroupDetail(String groupId, SLDUICallback callback) {
        IMManager.getInstance().getIGroupOperation().queryGroupDetail(groupId, callback);
    }
}
