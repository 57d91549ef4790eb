/*
 * Renders an outgoing text message with a long-press menu of copy, retransmit and delete. Tapping
 * the text opens the service list when the user data marks a purchase invitation.
 */
package com.rentarix.aihu.module.message.chatting.chattingitems;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.message.chatting.AMsgView;
import com.rentarix.aihu.module.self.service.ServiceListAct;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_chatting_text_to)
public class TxtT extends AMsgView {

	@BindView(id = R.id.chatting_content_itv) private TextView mContentTv;

	@Override
	public void inflateView(final Message msg) {
		mContentTv.setText(msg.getBody());
		// 消息对象长按事件
		mContentTv.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				TxtT.this.onLongClick(msg, ItemMsgType.COPY, ItemMsgType.RETRANS, ItemMsgType.DELETE);
				
				// Returning false leaves the long press unconsumed.
				return false;
			}
			
		});
		
		mContentTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				String userData = msg.getUserdata();
				// Only a substring check on the raw user data is done. Unlike the incoming text
				// view, no JSON is parsed and no inviter id is passed on.
				if(!TextUtils.isEmpty(userData)&&userData.contains("mobileInviteBuy")){
					ActManager.startAct(ServiceListAct.class);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
	}

}
