/*
 * Fetches one service by the id param through ServiceSQLManager and passes the manager's result to
 * the callback under 0X004005, only when a callback exists.
 */
package com.rentarix.aihu.request.working.local.impl.service;

import com.rentarix.aihu.db.manager.ServiceSQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 查询服务，没有时返回 null
 */
public class QueryServiceById extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread task) {
		if (task.getUICallback() != null) {
			task.getUICallback().onResponse(new SLDResponse("0X004005", ServiceSQLManager.getInstance().queryServiceById((String) task.getLocalParams().get("id"))));
		}
	}
}
