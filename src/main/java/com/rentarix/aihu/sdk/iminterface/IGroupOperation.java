/*
 * Declares the group operations a messaging backend must supply; each reports its outcome through
 * the SLDUICallback passed last, not a return value, and IMManager picks which implementation is
 * used.
 */
package com.rentarix.aihu.sdk.iminterface;

import com.rentarix.aihu.module.base.SLDUICallback;

public interface IGroupOperation {

	void createGroup(String name, String announcement, SLDUICallback listen);
	
	void deleteGroupMembers(String groupId, String members, SLDUICallback listen);
	
	void updateGroup(String groupId, String name, String announcement, SLDUICallback listen);

	void queryGroupDetail(String groupId, SLDUICallback listen);
	
	void setGroupMessageOption(String groupId, boolean receive, SLDUICallback listen);

	void quiteGroup(String groupId, SLDUICallback listen);

	void inviteJoinGroup(String groupId, String explain, String[] members, boolean verify, SLDUICallback listen);

	void queryGroupMembers(String groupId, SLDUICallback duiCallback);

}
