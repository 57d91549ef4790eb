/*
 * Binds each footer panel entry to its row by copying the icon resource, the text resource and the
 * click listener onto the holder's views.
 */
package com.rentarix.aihu.module.message.chatting;

import com.rentarix.aihu.module.base.AdapterBase;

/**
 * 聊天底部功能面板
 */
public class ChattingFooterAdapter extends AdapterBase<ChattingFooterPanelData, ChattingFooterPanelHolder> {

	@Override
	protected void process(int position, ChattingFooterPanelData data, ChattingFooterPanelHolder holder) {
		holder.img.setImageResource(data.getImgResId());
		holder.txt.setText(data.getTxt());
		holder.item.setOnClickListener(data.getOnClickListener());
	}
}
