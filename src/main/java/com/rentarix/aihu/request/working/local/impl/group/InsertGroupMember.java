/*
 * Saves the member list from the gms param through insertMembers, then reports true under
 * 0X000003.
 */
package com.rentarix.aihu.request.working.local.impl.group;

import com.rentarix.aihu.db.manager.GroupMemberSQLManager;
import com.rentarix.aihu.model.GroupMember;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

import java.util.List;

/**
 * 保存群成员
 */
public class InsertGroupMember extends BaseLocalHandle {

	/**
	 * The params map holds Object values, so the cast to List<GroupMember> is unchecked.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void handleLocal(LocalThread task) {
		GroupMemberSQLManager.getInstance().insertMembers((List<GroupMember>) task.getLocalParams().get("gms"));
		if (task.getUICallback() != null) {
			task.getUICallback().onResponse(new SLDResponse("0X000003", true));
		}
	}
}
