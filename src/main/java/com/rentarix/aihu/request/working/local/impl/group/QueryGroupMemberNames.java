/*
 * Builds a group-invite sentence from locally stored user names for the given member ids and
 * returns it through the UI callback under the request's own method key.
 */
package com.rentarix.aihu.request.working.local.impl.group;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.db.manager.UserSQLManager;
import com.rentarix.aihu.request.working.local.BaseLocalHandle;
import com.rentarix.aihu.thread.LocalThread;
import com.rentarix.aihu.thread.SLDResponse;

public class QueryGroupMemberNames extends BaseLocalHandle {

	@Override
	public void handleLocal(LocalThread local) {
		String[] membersId = (String[]) local.getLocalParams().get("membersId");
		String groupName = "";
		if(membersId != null){
			groupName = obtainGroupMemberName(membersId);
		}
		if(local.getUICallback() != null){
			local.getUICallback().onResponse(new SLDResponse(local.getMethodKey(), groupName));
		}
	}

	/**
	 * Starts with the current user's name and "邀请 ", appends each other member's name plus a
	 * comma, and ends with " 加入群聊"; ids [me, a] give name(me) + "邀请 " + name(a) + ", 加入群聊".
	 */
	private String obtainGroupMemberName(String[] users) {
		StringBuffer buffer = new StringBuffer();
		String currentUserId = AccountSQLManager.getInstance().getUserIdentity();
		buffer.append(UserSQLManager.getInstance().queryUserName(currentUserId) + "邀请 ");
		for(String userId : users){
			if(currentUserId.equals(userId)){
				continue;
			}
			buffer.append(UserSQLManager.getInstance().queryUserName(userId) + ",");
		}
		buffer.append(" 加入群聊");
		return buffer.toString();
	}
}
