/*
 * Conversation notice detail, drawn with the clinci_conversation_item row layout.
 */
package com.rentarix.aihu.module.clinic;

import com.rentarix.aihu.R;

/**
 * 会话通知详情
 */
public class NoticeConversation extends NoticeBody {
	@Override
	public int getLayoutId() {
		return R.layout.clinci_conversation_item;
	}
}
