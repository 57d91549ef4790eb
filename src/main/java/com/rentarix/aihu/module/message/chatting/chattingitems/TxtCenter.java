/*
 * Renders a centered tip line that shows the message body as plain text.
 */
package com.rentarix.aihu.module.message.chatting.chattingitems;

import android.view.View;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.message.chatting.AMsgView;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_chatting_center_tips)
public class TxtCenter extends AMsgView {
	@BindView(id = R.id.tv_center) private TextView mContentTv;
	@Override
	public void inflateView(Message msg) {
		// Visibility is set to visible on every bind, so the tip shows even if the view had been
		// hidden before.
		mContentTv.setVisibility(View.VISIBLE);
		mContentTv.setText(msg.getBody());
	}
}
