/*
 * Filters one chat-log object, triggers lookups for unknown groups or contacts, and then hands the
 * log to the handle chosen by JudgeChatLogType. Lookups are deduplicated through the static
 * TempContact list, so each group or contact is requested at most once until that list is cleared.
 */
package com.rentarix.aihu.request.working.parser.impl.chat_log;

import android.text.TextUtils;

import com.rentarix.aihu.db.manager.AccountSQLManager;
import com.rentarix.aihu.request.working.request.complex.impl.GetGroupMemberData;
import com.rentarix.aihu.request.working.request.impl.ContactRequest;
import com.rentarix.aihu.request.working.request.impl.group.GroupDetailRequest;
import com.rentarix.aihu.sdk.SDKHelper;
import com.rentarix.common.log.L;

import org.json.JSONObject;

public class ChatLogHandle {

	private ChatLogHandle() {
		super();
	}

	/**
	 * Returns a new object on every call. The only state shared between calls is TempContact.
	 */
	public static ChatLogHandle getInstance() {
		return new ChatLogHandle();
	}

	public void handleChatLog(JSONObject chatLogJs) {
		if (chatLogJs == null || isSystemMsg(chatLogJs))
			return;
		// Logs whose sender or receiver id is shorter than 12 characters are dropped without being
		// saved or looked up.
		if (chatLogJs.optString("msgSender").length() < 12 || chatLogJs.optString("msgReceiver").length() < 12)
			return;
		if (SDKHelper.isGroup(chatLogJs.optString("groupId"))) {
			requestGroupData(chatLogJs.optString("groupId"));
		}

		// A contact lookup happens only for logs with an empty groupId, and only when
		// SDKHelper.isNormal accepts both ids.
		if (TextUtils.isEmpty(chatLogJs.optString("groupId"))) {
			if (SDKHelper.isNormal(chatLogJs.optString("msgSender"), chatLogJs.optString("msgReceiver"))) {
				requestUserInfo(chatLogJs.optString("msgSender"), chatLogJs.optString("msgReceiver"));
			}
		}
		
		// The lookups above only start requests, so the message is saved without waiting for their
		// results.
		saveChatLog(chatLogJs);
	}

	private void saveChatLog(JSONObject chatLogJs) {
		try {
			// newInstances throws for unsupported msgType values, and also when msgType is
			// missing, since optInt then gives 0. The log and any exception from handleMsg are
			// caught here and written to the error log, so one bad entry does not stop the batch.
			BaseChatLogHandle handle = JudgeChatLogType.newInstances(chatLogJs);
			handle.handleMsg();
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	private void requestGroupData(String groupId) {
		if (!TempContact.has(groupId)) {
			TempContact.put(groupId);
			GroupDetailRequest.queryGroupDetail(groupId, null);
			GetGroupMemberData.createNewInstance(groupId).getData();
		}
	}

	private void requestUserInfo(String sender, String receiver) {
		String contact = "";
		// The lookup target is whichever side is not the current identity.
		if (sender.equals(AccountSQLManager.getInstance().getUserIdentity())) {
			contact = receiver;
		} else {
			contact = sender;
		}
		if (!TempContact.has(contact)) {
			TempContact.put(contact);
			ContactRequest.queryOtherUserInfoByVoip(contact, null);
		}
	}
	
	private boolean isSystemMsg(JSONObject chatLogJs) {
		// A sender or receiver id ending in 0000, or an admin domain as judged by
		// SDKHelper.isAdmin, marks the log as a system message, which is skipped entirely.
		if (chatLogJs.optString("msgSender").endsWith("0000")) {
			return true;
		} else if (chatLogJs.optString("msgReceiver").endsWith("0000")) {
			return true;
		} else if (SDKHelper.isAdmin(chatLogJs.optString("msgDomain"))) {
			return true;
		} else {
			return false;
		}
	}

}
