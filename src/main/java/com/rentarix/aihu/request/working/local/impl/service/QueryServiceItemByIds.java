/*
 * Hands the ids param to queryServiceItemByIds unchanged, so any splitting of the comma list
 * happens in the manager; the items go back under 0X004006.
 */
package com.rentarix.aihu.request.working.local.impl.service;

import com.rentarix.aihu.db.manager.ServiceItemSQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 按逗号分隔的 id 查询服务项目
 */
public class QueryServiceItemByIds extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread task) {
		if (task.getUICallback() != null) {
			task.getUICallback().onResponse(new SLDResponse("0X004006", ServiceItemSQLManager.getInstance().queryServiceItemByIds((String) task.getLocalParams().get("ids"))));
		}
	}
}
