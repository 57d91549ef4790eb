/*
 * Reads every employee through EmployeeSQLManager and returns the list to the task's UI callback
 * under code 0X002003.
 */
package com.rentarix.aihu.request.working.local.impl.company;

import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 查询本地所有员工
 */
public class QueryLocalEmployeeAll extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread task) {
		// The query only runs when a callback can receive it.
		if (task.getUICallback() != null) {
			task.getUICallback().onResponse(new SLDResponse("0X002003", EmployeeSQLManager.getInstance().queryEmployeeAll()));
		}
	}
}
