/*
 * Queries all departs with their employees, passing null to queryAllDepartAndEmployee, and
 * delivers the result under code 0X002001.
 */
package com.rentarix.aihu.request.working.local.impl.company;

import com.rentarix.aihu.db.manager.DepartSQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 查询本机构有成员的部门及其成员
 */
public class QueryDepartList extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread task) {
		// With no callback the query is skipped.
		if (task.getUICallback() != null) {
			task.getUICallback().onResponse(new SLDResponse("0X002001", DepartSQLManager.getInstance().queryAllDepartAndEmployee(null)));
		}
	}
}
