/*
 * Answers a local request with the records SickSQLManager finds for the voip in the task's local
 * params, delivered to the UI callback under code "0X007001"; without a callback, no query runs.
 */
package com.rentarix.aihu.request.working.local.impl.sick;

import com.rentarix.aihu.db.manager.SickSQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 查询病人的病历
 */
public class QuerySicks extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread task) {
		if (task.getUICallback() != null) {
			task.getUICallback().onResponse(new SLDResponse("0X007001", SickSQLManager.getInstance().querySicks((String) task.getLocalParams().get("voip"))));
		}
	}
}
