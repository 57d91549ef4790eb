/*
 * Works like the plain message query but calls the manager's queryByDesc for the "contactId"
 * conversation, replying under the same fixed key.
 */
package com.rentarix.aihu.request.working.local.impl.message;

import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

public class QueryMessagesByDesc extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread local) {
		String conversationId = "";
		if(local.getLocalParams() != null){
			conversationId = (String) local.getLocalParams().get("contactId");
		}
		// The query runs only when a callback is present to receive its result.
		if(local.getUICallback() != null){
			local.getUICallback().onResponse(new SLDResponse("0X006003",
					MessageSQLManager.getInstance().queryByDesc(conversationId)));
		}
	}

}
