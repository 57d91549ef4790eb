/*
 * Inserts the Group from the group param and reports under 0X000002 whether it worked: any result
 * but -1 counts as success, so a row id of 5 gives true and -1 gives false.
 */
package com.rentarix.aihu.request.working.local.impl.group;

import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.model.Group;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 保存群
 */
public class InsertGroup extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread task) {
		long result = GroupSQLManager.getInstance().insertGroup((Group) task.getLocalParams().get("group"));
		if (task.getUICallback() != null) {
			task.getUICallback().onResponse(new SLDResponse("0X000002", result != -1));
		}
	}
}
