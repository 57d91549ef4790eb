/*
 * Looks up the services for the "voip" param that the service manager reports as not closed and
 * returns them through the UI callback under a fixed key.
 */
package com.rentarix.aihu.request.working.local.impl.service;

import com.rentarix.aihu.db.manager.ServiceSQLManager;
import com.rentarix.aihu.model.Service;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

import java.util.List;

public class QueryNotCloseServices extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread local) {
		// Params must be present here, since they are read without a null check.
		String voip = (String) local.getLocalParams().get("voip");
		List<Service> services = ServiceSQLManager.getInstance().queryNotCloseServices(voip);
		if (local.getUICallback() != null) {
			local.getUICallback().onResponse(new SLDResponse("0X004001", services));
		}

	}

}
