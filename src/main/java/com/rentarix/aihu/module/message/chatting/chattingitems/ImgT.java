/*
 * Renders an outgoing image message from the message's local file path. A long press offers
 * retransmit and delete, and a tap opens the image preview by local message id. No avatar or
 * sender name is shown.
 */
package com.rentarix.aihu.module.message.chatting.chattingitems;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.cache.MsgImgDisplayer;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.message.ImgPreviewAct;
import com.rentarix.aihu.module.message.chatting.AMsgView;
import com.rentarix.aihu.util.ActManager;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;
import com.rentarix.common.log.L;

@BindLayout(id = R.layout.item_chatting_pictrue_to)
public class ImgT extends AMsgView {
	@BindView(id = R.id.chatting_content_iv) private ImageView mContentView;

	@Override
	public void inflateView(final Message msg) {
		String url = msg.getFilePath();
		L.v("imgt: " + url +" time: " + System.currentTimeMillis());
		// Uses inflateImageView with the local path, whereas the incoming image view calls get()
		// with the file URL.
		MsgImgDisplayer.getInstance().inflateImageView(mContentView, url);

		mContentView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ImgT.this.onLongClick(msg, ItemMsgType.RETRANS, ItemMsgType.DELETE);

				return false;
			}
		});

		mContentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Bundle args = new Bundle();
				// Uses the same preview key as the incoming image view, so both directions open
				// the preview by local message id.
				args.putString("ImgPreviewAct.message.local.id", msg.getLocalMsgId());
				ActManager.startAct(args, ImgPreviewAct.class);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

}
