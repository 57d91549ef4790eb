/*
 * Row helper for a ListView adapter: inflates a layout once, stores itself as the root view's tag,
 * and caches child lookups by id; the chained setters write text, color and visibility through
 * that cache.
 */
package com.rentarix.aihu.module.clinic.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用列表行：按 id 缓存行内的视图
 */
public class ClinicViewHolder {
	/**
	 * Child views keyed by view id, filled lazily by getView.
	 */
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	/**
	 * Kept so get can tell whether a recycled row came from the same layout.
	 */
	private final int mLayoutId;

	private ClinicViewHolder(Context context, ViewGroup parent, int layoutId) {
		mLayoutId = layoutId;
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get finds this holder again from a recycled convertView.
		mConvertView.setTag(this);
	}

	/** 复用 convertView，布局不同时重新创建 */
	public static ClinicViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// Reuse needs a non-null view, a tag of this type and a matching layout id; a row inflated
		// from layout A while layoutId is B gets a fresh inflate, so it never shows the wrong
		// children.
		if (convertView != null && convertView.getTag() instanceof ClinicViewHolder
				&& ((ClinicViewHolder) convertView.getTag()).mLayoutId == layoutId) {
			return (ClinicViewHolder) convertView.getTag();
		}
		return new ClinicViewHolder(context, parent, layoutId);
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = mViews.get(viewId);
		// A missing id stores null, which SparseArray reads as absent, so that id is searched
		// again on every call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (V) view;
	}

	public ClinicViewHolder setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}

	public ClinicViewHolder setTextColor(int viewId, int color) {
		TextView tv = getView(viewId);
		tv.setTextColor(color);
		return this;
	}

	public ClinicViewHolder setVisible(int viewId, boolean visible) {
		// Hidden views use GONE, so they take no space in the row.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}
}
