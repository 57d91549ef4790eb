/*
 * Looks up the sub-departments of a parent department in the local store, reading the parent id
 * and company id from the task's local parameters, and delivers them to the UI callback under the
 * fixed key 0X002002.
 */
package com.rentarix.aihu.request.working.local.impl.company;

import com.rentarix.aihu.db.manager.DepartSQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 获取部门下的子部门
 */

public class QueryLocalDeparts extends BaseLocalHandle{

	public QueryLocalDeparts() {

	}
	
	@Override
	public void handleLocal(LocalThread task) {
		// Both values are cast to String, so a non-string value under either key throws
		// ClassCastException before any query runs.
		String pId = (String)task.getLocalParams().get("pId");
		String compId = (String)task.getLocalParams().get("companyId");
		if(task.getUICallback() != null) {
			task.getUICallback().onResponse(new SLDResponse("0X002002",
					DepartSQLManager.getInstance().queryDepartsByPId(compId,pId)));
		}
	}
}
