/*
 * A message item with no layout annotation and an empty inflateView, so binding a message changes
 * nothing.
 */
package com.rentarix.aihu.module.message.chatting.chattingitems;

import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.message.chatting.AMsgView;

public class TxtTransparent extends AMsgView {

	@Override
	public void inflateView(Message msg) {
		
	}

}
