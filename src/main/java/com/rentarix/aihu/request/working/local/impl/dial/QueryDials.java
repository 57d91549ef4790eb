/*
 * Loads the call history through CallHistorySQLManager.queryDials and passes it to the task's
 * callback under 0X005001; with no callback nothing is read.
 */
package com.rentarix.aihu.request.working.local.impl.dial;

import com.rentarix.aihu.db.manager.CallHistorySQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 查询通话记录
 */
public class QueryDials extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread task) {
		if (task.getUICallback() != null) {
			task.getUICallback().onResponse(new SLDResponse("0X005001", CallHistorySQLManager.getInstance().queryDials()));
		}
	}
}
