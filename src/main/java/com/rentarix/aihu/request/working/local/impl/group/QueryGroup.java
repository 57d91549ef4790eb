/*
 * Looks up one group by the groupId param and passes it to the callback under 0X000004; without a
 * callback the lookup is skipped.
 */
package com.rentarix.aihu.request.working.local.impl.group;

import com.rentarix.aihu.db.manager.GroupSQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 查询群，没有时返回 null
 */
public class QueryGroup extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread task) {
		if (task.getUICallback() != null) {
			task.getUICallback().onResponse(new SLDResponse("0X000004", GroupSQLManager.getInstance().queryGroup((String) task.getLocalParams().get("groupId"))));
		}
	}
}
