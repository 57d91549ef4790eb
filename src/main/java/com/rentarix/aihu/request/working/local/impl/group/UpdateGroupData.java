/*
 * Writes the changed Group from the group param through updateGroupInfo and reports under
 * 0X000006.
 */
package com.rentarix.aihu.request.working.local.impl.group;

import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.model.Group;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 更新群资料
 */
public class UpdateGroupData extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread task) {
		// A failed update throws; LocalThread reports it through onException.
		GroupSQLManager.getInstance().updateGroupInfo((Group) task.getLocalParams().get("group"));
		// Reaching this line means the update returned without throwing, which is why a constant
		// true is sent.
		if (task.getUICallback() != null) {
			task.getUICallback().onResponse(new SLDResponse("0X000006", true));
		}
	}
}
