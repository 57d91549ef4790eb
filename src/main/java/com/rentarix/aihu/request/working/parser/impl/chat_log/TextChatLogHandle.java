/*
 * Stores a plain-text log unchanged. The view class is the outgoing variant when the current user
 * sent it, otherwise the incoming variant.
 */
package com.rentarix.aihu.request.working.parser.impl.chat_log;

import com.rentarix.aihu.module.message.chatting.chattingitems.TxtR;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtT;

import org.json.JSONObject;

public class TextChatLogHandle extends BaseChatLogHandle {

	public TextChatLogHandle(JSONObject chatLogJs) {
		super(chatLogJs);
	}

	@Override
	protected String getMessageType() {
		if (isSender()) {
			return TxtT.class.getName();
		} else {
			return TxtR.class.getName();
		}	
	}

	@Override
	public void handleMsg() {
		insertMsg(getMessage());
	}
}
