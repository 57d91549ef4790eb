/*
 * Looks up one user by the voip value in the task's local parameters and hands the result to the
 * UI callback under the fixed key 0X001002.
 */
package com.rentarix.aihu.request.working.local.impl.contact;

import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.model.People;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

public class QueryOtherUserInfo extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread task) {
		//本地用户直接查询
		String voip = (String) task.getLocalParams().get("voip");
		People people =  UserSQLManager.getInstance().queryUser(voip);
		// The looked-up People is sent as-is, so an unknown voip yields a response carrying null
		// rather than an exception.
		if (task.getUICallback()!=null) {
			task.getUICallback().onResponse(new SLDResponse("0X001002",people));
		}
	}
	
}
