/*
 * Sets the status string of the service with the id param and reports under 0X004002 whether at
 * least one row changed.
 */
package com.rentarix.aihu.request.working.local.impl.service;

import com.rentarix.aihu.db.manager.ServiceSQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 更新本地服务状态
 */
public class UpdateServiceStatus extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread task) {
		long result = ServiceSQLManager.getInstance().updateServiceStatus((String) task.getLocalParams().get("id"),
				(String) task.getLocalParams().get("status"));
		if (task.getUICallback() != null) {
			// With result > 0, one updated row gives true, and 0, as when no row has that id,
			// gives false.
			task.getUICallback().onResponse(new SLDResponse("0X004002", result > 0));
		}
	}
}
