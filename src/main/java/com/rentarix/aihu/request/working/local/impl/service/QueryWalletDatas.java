/*
 * Returns the services the service manager finds for the "voip" param through the UI callback
 * under a fixed key, without the family-doctor card entries that the full service query adds.
 */
package com.rentarix.aihu.request.working.local.impl.service;

import com.rentarix.aihu.db.manager.ServiceSQLManager;
import com.rentarix.aihu.model.Service;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

import java.util.List;

public class QueryWalletDatas extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread local) {
		String voip = (String) local.getLocalParams().get("voip");
		List<Service> services = ServiceSQLManager.getInstance().queryServices(voip);
		if (local.getUICallback() != null) {
			local.getUICallback().onResponse(new SLDResponse("0X004001", services));
		}
	}

}
