/*
 * Renders a medicine-renewal text message, showing the body after the prefix "续药原因：". Tapping
 * anywhere on the item's decor view opens the suggestion detail in renew mode.
 */
package com.rentarix.aihu.module.message.chatting.chattingitems;

import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.rentarix.aihu.R;
import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.message.chatting.AMsgView;
import com.rentarix.aihu.module.workbench.medicine.suggested.MedicineSuggestedDetailAct;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_chatting_renew_from)
public class RenewTxt extends AMsgView {
	@BindView(id = R.id.chatting_content_itv) private TextView mContentTv;

	@Override
	public void inflateView(final Message msg) {
		mContentTv.setText("续药原因："+msg.getBody());

		mItemDecorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Passes the user data as the record id and the raw body, without the prefix, as
				// the reason.
				MedicineSuggestedDetailAct.startActForAgain(msg.getUserdata(),msg.getBody());
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

}
