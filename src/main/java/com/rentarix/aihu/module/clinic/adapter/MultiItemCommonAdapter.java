/*
 * Extends the single-layout adapter so that rows can use different layouts. When a
 * MultiItemTypeSupport is given, it supplies the number of view types, the type of each row and
 * the layout id for each row. getView then builds the holder from that row's layout before calling
 * the same convert. With a null support object, every override falls back to the parent class.
 */
package com.rentarix.aihu.module.clinic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class MultiItemCommonAdapter<T> extends CommonAdapter<T>
{
	protected MultiItemTypeSupport<T> mMultiItemTypeSupport;

	/**
	 * 多布局ui适配器
	 * @param context
	 * @param datas
	 * @param multiItemTypeSupport
	 */
	public MultiItemCommonAdapter(Context context, List<T> datas,
								  MultiItemTypeSupport<T> multiItemTypeSupport)
	{
		// The layout id -1 is used only when getView falls back to the parent, which happens only
		// when the support object is null.
		super(context, datas, -1);
		mMultiItemTypeSupport = multiItemTypeSupport;

	}

	@Override
	public int getViewTypeCount()
	{
		if (mMultiItemTypeSupport != null)
			return mMultiItemTypeSupport.getViewTypeCount();
		return super.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position)
	{
		// The support object gets both the position and the item, and Android expects the result
		// to lie between 0 and getViewTypeCount() minus one.
		if (mMultiItemTypeSupport != null)
			return mMultiItemTypeSupport.getItemViewType(position,
					mDatas.get(position));
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (mMultiItemTypeSupport == null)
			return super.getView(position, convertView, parent);

		// The layout is chosen row by row from the item, so different rows can inflate different
		// layouts.
		int layoutId = mMultiItemTypeSupport.getLayoutId(position,
				getItem(position));
		ClinicViewHolder viewHolder = ClinicViewHolder.get(mContext, convertView,
				parent, layoutId, position);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();

	}

}
