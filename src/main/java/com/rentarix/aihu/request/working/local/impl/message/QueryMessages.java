/*
 * Loads the stored messages of one conversation, keyed by the "contactId" param, and passes them
 * to the UI callback under a fixed response key.
 */
package com.rentarix.aihu.request.working.local.impl.message;

import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

public class QueryMessages extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread local) {
		// Stays empty when there are no params, so the query then runs with "".
		String conversationId = "";
		if(local.getLocalParams() != null){
			conversationId = (String) local.getLocalParams().get("contactId");
		}
		if(local.getUICallback() != null){
			local.getUICallback().onResponse(new SLDResponse("0X006003",
					MessageSQLManager.getInstance().query(conversationId)));
		}
	}

}
