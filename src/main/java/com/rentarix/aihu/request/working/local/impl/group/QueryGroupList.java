/*
 * Queries groups by the isSaveGroup flag and returns them to the callback under 0X000013.
 */
package com.rentarix.aihu.request.working.local.impl.group;

import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 按是否保存到通讯录查询群
 */
public class QueryGroupList extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread task) {
		if (task.getUICallback() != null) {
			// isSaveGroup must be stored in the params as an Integer for this cast.
			task.getUICallback().onResponse(new SLDResponse("0X000013", GroupSQLManager.getInstance().queryContactGroups((Integer) task.getLocalParams().get("isSaveGroup"))));
		}
	}
}
