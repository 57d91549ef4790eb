/*
 * Deletes the call-history entries whose ids come from the task's local parameters, then reports
 * success to the UI callback under the fixed key 0X005002.
 */
package com.rentarix.aihu.request.working.local.impl.dial;

import com.rentarix.aihu.db.manager.CallHistorySQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

public class DeleteDialsByIds extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread task) {
		CallHistorySQLManager.getInstance().deleteDialsByIds((String[])task.getLocalParams().get("ids"));
		if (task.getUICallback() != null) {
            // The value is always true. It is sent after the delete call returns and does not
            // reflect how many rows were removed.
            task.getUICallback().onResponse(new SLDResponse("0X005002",new Boolean(true)));
        }
	}

}
