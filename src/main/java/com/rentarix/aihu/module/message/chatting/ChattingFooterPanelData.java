/*
 * A plain mutable holder that ChattingFooterAdapter reads once per row; nothing checks the values,
 * so a field left at its default of 0 or null is passed to the views as it is.
 */
package com.rentarix.aihu.module.message.chatting;

import android.view.View.OnClickListener;

/**
 * 聊天底部功能面板的一项: 图标, 文字, 点击事件
 */
public class ChattingFooterPanelData {
	private int imgResId;
	/**
	 * This is a string resource id, not the text itself, because the adapter hands it to
	 * TextView.setText(int).
	 */
	private int txt;
	private OnClickListener onClickListener;

	public int getImgResId() {
		return imgResId;
	}

	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
	}

	public int getTxt() {
		return txt;
	}

	public void setTxt(int txt) {
		this.txt = txt;
	}

	public OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
