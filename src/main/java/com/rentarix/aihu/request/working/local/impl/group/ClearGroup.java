/*
 * Deletes the group row and then its member rows for the groupId param, and reports true under
 * 0X000009.
 */
package com.rentarix.aihu.request.working.local.impl.group;

import com.rentarix.aihu.db.manager.GroupMemberSQLManager;
import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 删除群及其成员
 */
public class ClearGroup extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread task) {
		String groupId = (String) task.getLocalParams().get("groupId");
		// Both deletes run whether or not a callback is set; their results are not read, so true
		// only means neither call threw.
		GroupSQLManager.getInstance().delGroup(groupId);
		GroupMemberSQLManager.getInstance().delGroupMember(groupId);
		if (task.getUICallback() != null) {
			task.getUICallback().onResponse(new SLDResponse("0X000009", true));
		}
	}
}
