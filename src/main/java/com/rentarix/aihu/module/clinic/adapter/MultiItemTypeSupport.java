/*
 * Per-row layout and view type for a list mixing several row layouts.
 */
package com.rentarix.aihu.module.clinic.adapter;

/**
 * 多布局列表：每行的布局和视图类型
 */
public interface MultiItemTypeSupport<T> {
	int getLayoutId(int position, T item);

	int getViewTypeCount();

	int getItemViewType(int position, T item);
}
