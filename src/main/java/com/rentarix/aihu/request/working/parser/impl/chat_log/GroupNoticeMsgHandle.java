/*
 * Stores a group-notice log unchanged as a centred text message. Sender and receiver do not affect
 * the view class.
 */
package com.rentarix.aihu.request.working.parser.impl.chat_log;

import com.rentarix.aihu.module.message.chatting.chattingitems.TxtCenter;

import org.json.JSONObject;

public class GroupNoticeMsgHandle extends BaseChatLogHandle {

	public GroupNoticeMsgHandle(JSONObject chatLogJs) {
		super(chatLogJs);
	}

	@Override
	protected String getMessageType() {
		return TxtCenter.class.getName();
	}

	@Override
	public void handleMsg() {
		insertMsg(getMessage());
	}
}
