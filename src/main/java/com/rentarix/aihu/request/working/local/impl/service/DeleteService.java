/*
 * Deletes the local service with the serviceId param and reports under 0X004003 whether any row
 * went: 1 deleted gives true, 0 gives false.
 */
package com.rentarix.aihu.request.working.local.impl.service;

import com.rentarix.aihu.db.manager.ServiceSQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 删除本地服务
 */
public class DeleteService extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread task) {
		long result = ServiceSQLManager.getInstance().delService((String) task.getLocalParams().get("serviceId"));
		if (task.getUICallback() != null) {
			task.getUICallback().onResponse(new SLDResponse("0X004003", result > 0));
		}
	}
}
