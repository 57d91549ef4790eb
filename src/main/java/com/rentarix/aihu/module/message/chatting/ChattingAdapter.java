/*
 * ListView adapter for chat messages: each message names its AMsgView subclass, which is loaded by
 * reflection, created once and refilled on reuse; with no data and an empty view set, one
 * full-height placeholder row is shown instead.
 */
package com.rentarix.aihu.module.message.chatting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.rentarix.aihu.model.Message;
import com.rentarix.aihu.module.message.chatting.chattingitems.TxtTransparent;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录列表, 每条消息用其 msgViewClass 指定的 AMsgView 子类显示
 */
public class ChattingAdapter extends BaseAdapter {

	private List<Message> mDatas = new ArrayList<Message>();
	private View mEmptyView;

	public void setEmptyView(View emptyView) {
		this.mEmptyView = emptyView;
	}

	public void setDatas(List<Message> datas) {
		// Null becomes an empty list, so getCount and showEmpty never see null.
		mDatas = datas == null ? new ArrayList<Message>() : datas;
		notifyDataSetChanged();
	}

	private boolean showEmpty() {
		return mDatas.isEmpty() && mEmptyView != null;
	}

	@Override
	public int getCount() {
		return showEmpty() ? 1 : mDatas.size();
	}

	@Override
	public Message getItem(int position) {
		return showEmpty() ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (showEmpty()) {
			// Sized to the list's current height so the placeholder fills the visible area.
			mEmptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
			return mEmptyView;
		}
		Message msg = mDatas.get(position);
		Class<?> cls = obtainViewClass(msg.getMsgViewClass());
		AMsgView msgView;
		// Requires the exact class, not a subclass, since each AMsgView subclass inflates its own
		// layout.
		if (convertView != null && convertView.getTag() != null && convertView.getTag().getClass() == cls) {
			msgView = (AMsgView) convertView.getTag();
		} else {
			try {
				msgView = (AMsgView) cls.newInstance();
			} catch (Exception e) {
				L.e(e.toString());
				// A class that cannot be instantiated falls back to TxtTransparent.
				msgView = new TxtTransparent();
			}
			convertView = msgView.createView(parent.getContext(), parent);
		}
		msgView.inflateView(msg);
		return convertView;
	}

	private Class<?> obtainViewClass(String className) {
		try {
			Class<?> cls = Class.forName(className);
			if (AMsgView.class.isAssignableFrom(cls)) {
				return cls;
			}
		} catch (Exception e) {
			L.e(e.toString());
		}
		// Unknown names, null names and classes not extending AMsgView all end here.
		return TxtTransparent.class;
	}
}
