/*
 * Passes the groupId param to delAllMsgByOtherVoip, so the group's id stands where the other
 * party's voip goes, then reports true under 0X000007.
 */
package com.rentarix.aihu.request.working.local.impl.group;

import com.rentarix.aihu.db.manager.MessageSQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

/**
 * 删除群的消息和会话
 */
public class ClearGroupRecord extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread task) {
		MessageSQLManager.getInstance().delAllMsgByOtherVoip((String) task.getLocalParams().get("groupId"));
		if (task.getUICallback() != null) {
			task.getUICallback().onResponse(new SLDResponse("0X000007", true));
		}
	}
}
