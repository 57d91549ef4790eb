/*
 * Loads the service items of the doctor given by the voip param and hands them to the callback
 * under 0X004004; without a callback nothing is queried.
 */
package com.rentarix.aihu.request.working.local.impl.service;

import com.rentarix.aihu.db.manager.ServiceItemSQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 查询医生的服务项目
 */
public class QueryServiceItemByVoip extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread task) {
		if (task.getUICallback() != null) {
			task.getUICallback().onResponse(new SLDResponse("0X004004", ServiceItemSQLManager.getInstance().queryServiceItemsByVoip((String) task.getLocalParams().get("voip"))));
		}
	}
}
