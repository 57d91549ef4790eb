/*
 * View fields for one session row, bound by BindView ids; CommunicationAdapter fills them per
 * session and sets click and long-press listeners on item, the row's LinearLayout.
 */
package com.rentarix.aihu.module.message;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_communication)
public class CommunicationHolder {

	@BindView(id = R.id.comm_item_ll)
	public LinearLayout item;

	@BindView(id = R.id.comm_avatar_iv)
	public ImageView avatar;

	@BindView(id = R.id.comm_name_tv)
	public TextView name;

	@BindView(id = R.id.comm_msg_tv)
	public TextView msg;

	@BindView(id = R.id.comm_time_tv)
	public TextView time;

	@BindView(id = R.id.comm_unread_tv)
	public TextView unread;
}
