/*
 * Binds a list of items to an Android list view using one layout for every row. For each row,
 * getView gets a ClinicViewHolder for the layout id given at construction, passes it with the
 * row's item to the subclass's convert, and returns the holder's view. getCount and getItem both
 * read the shared mDatas list, and setmDatas swaps that list and asks the view to redraw.
 */
package com.rentarix.aihu.module.clinic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected LayoutInflater mInflater;
	private int layoutId;

	/**
	 * UI适配器
	 * @param context
	 * @param datas
	 * @param layoutId
	 */
	public CommonAdapter(Context context, List<T> datas,int layoutId) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDatas = datas;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list fails here with a NullPointerException, so pass an empty list when there are
		// no rows.
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so a row's id changes when items before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClinicViewHolder viewHolder = ClinicViewHolder.get(mContext, convertView,
				parent, layoutId, position);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(ClinicViewHolder helper, T item);


	public void setmDatas(List<T> mDatas){
		// Only the reference is stored; later changes made to the caller's list show up at the
		// next redraw.
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

}
