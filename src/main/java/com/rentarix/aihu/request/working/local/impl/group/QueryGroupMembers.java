/*
 * Reads the members of the group named by the groupId param through GroupMemberSQLManager and
 * passes them to the callback under 0X000005, skipping the read when no callback is set.
 */
package com.rentarix.aihu.request.working.local.impl.group;

import com.rentarix.aihu.db.manager.GroupMemberSQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 查询群成员
 */
public class QueryGroupMembers extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread task) {
		if (task.getUICallback() != null) {
			task.getUICallback().onResponse(new SLDResponse("0X000005", GroupMemberSQLManager.getInstance().queryGroupMembers((String) task.getLocalParams().get("groupId"))));
		}
	}
}
