/*
 * Stores a business-card log as a contact-card message. The view class is the outgoing or incoming
 * variant, depending on whether the current user sent the log.
 */
package com.rentarix.aihu.request.working.parser.impl.chat_log;

import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.message.chatting.chattingitems.ContactCardR;
import com.rentarix.aihu.module.message.chatting.chattingitems.ContactCardT;

import org.json.JSONObject;

public class CardChatLogHandle extends BaseChatLogHandle {

	public CardChatLogHandle(JSONObject chatLogJs) {
		super(chatLogJs);
	}

	@Override
	protected String getMessageType() {
		if (isSender()) {
			return ContactCardT.class.getName();
		} else {
			return ContactCardR.class.getName();
		}	
	}

	@Override
	public void handleMsg() {
		Message msg = getMessage();
		// getMessage has already copied msgContent into the body, and this fixed placeholder text
		// overwrites it before the insert.
		msg.setBody("[名片]");
		insertMsg(msg);
	}
}
