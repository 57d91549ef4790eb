/*
 * Fetches call-history entries for the phone number in the task's local parameters, bounded by the
 * limit parameter, and sends them to the UI callback under the fixed key 0X005003.
 */
package com.rentarix.aihu.request.working.local.impl.dial;

import com.rentarix.aihu.db.manager.CallHistorySQLManager;
import com.rentarix.aihu.model.CallHistory;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

import java.util.List;

public class QueryDialsByPhoneNumber extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread task) {
		// The query runs before the callback check, so it executes even when no callback will
		// receive the result.
		List<CallHistory> dials = CallHistorySQLManager.getInstance().queryDialsByPhoneNumber((String)task.getLocalParams().get("phone"), (Integer)task.getLocalParams().get("limit"));
		if (task.getUICallback() != null) {
            task.getUICallback().onResponse(new SLDResponse("0X005003",dials));
        }
	}

}
