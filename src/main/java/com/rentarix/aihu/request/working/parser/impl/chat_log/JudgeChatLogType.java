/*
 * Picks the handle subclass for a chat log from its msgType, and for text logs from its msgDomain.
 */
package com.rentarix.aihu.request.working.parser.impl.chat_log;

import org.json.JSONObject;

public class JudgeChatLogType {

	// msgType: 1 text, 2 voice, 6 image; 3, 4 and 5 are not handled
	public static BaseChatLogHandle newInstances(JSONObject chatLogJs) throws Exception {
		int msgType = chatLogJs.optInt("msgType");
		if (2 == msgType) {
			return new VoiceChatLogHandle(chatLogJs);
		} else if (3 == msgType || 4 == msgType || 5 == msgType) {
			throw new Exception("class JudgeChatLogType from msgType error");
		} else if (6 == msgType) {
			return new ImageMsgHandle(chatLogJs);
		} else if (1 == msgType) {
			String domain = chatLogJs.optString("msgDomain");
			// The card check comes first. For example, a domain containing both mobileBusinessCard
			// and groupNotice gives a CardChatLogHandle. Text whose domain contains neither
			// becomes plain text.
			if (domain.contains("mobileBusinessCard")) {
				return new CardChatLogHandle(chatLogJs);
			} else if (domain.contains("groupNotice")) {
				return new GroupNoticeMsgHandle(chatLogJs);
			}
			return new TextChatLogHandle(chatLogJs);
		} else {
			throw new Exception("class JudgeChatLogType from msgType error");
		}
	}
}
