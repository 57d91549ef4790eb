/*
 * Reads a department id from the task's local parameters, loads that department's members from the
 * local employee store and delivers them to the UI callback under the fixed key 0X002003.
 */
package com.rentarix.aihu.request.working.local.impl.company;

import com.rentarix.aihu.db.manager.EmployeeSQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 获取部门下的成员
 */

public class QueryLocalEmployees extends BaseLocalHandle {
	

	public QueryLocalEmployees() {
		super();
	}

	@Override
	public void handleLocal(LocalThread task) {
		String pId = (String)task.getLocalParams().get("pId");
		// The query runs only when a callback is present; otherwise the handler does nothing.
		if(task.getUICallback() != null) {
			SLDResponse response = new SLDResponse("0X002003",
					EmployeeSQLManager.getInstance().queryEmployeesByDepartId(pId));
			task.getUICallback().onResponse(response);
		}
	}
}
