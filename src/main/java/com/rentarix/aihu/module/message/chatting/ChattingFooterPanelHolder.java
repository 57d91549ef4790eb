/*
 * Row holder for the footer panel: the BindLayout and BindView annotations name the item layout
 * and the ids of the three views expected in these public fields, which ChattingFooterAdapter then
 * fills.
 */
package com.rentarix.aihu.module.message.chatting;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.aihu.R;
import com.rentarix.aihu.util.annotate.BindLayout;
import com.rentarix.aihu.util.annotate.BindView;

@BindLayout(id = R.layout.item_chatting_footer_panel)
public class ChattingFooterPanelHolder {

	@BindView(id = R.id.panel_item_ll)
	public LinearLayout item;

	@BindView(id = R.id.panel_item_iv)
	public ImageView img;

	@BindView(id = R.id.panel_item_tv)
	public TextView txt;
}
