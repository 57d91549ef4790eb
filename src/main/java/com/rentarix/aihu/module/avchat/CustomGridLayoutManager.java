/*
 * Grid layout manager that sizes the RecyclerView to fit its rows rather than the parent's height.
 * Once children exist, it measures the item at adapter position 0 and sets the height to that
 * item's height times one or two rows. Before children exist, or if that measuring throws, it
 * falls back to GridLayoutManager's own measuring.
 */
package com.rentarix.aihu.module.avchat;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rentarix.common.log.L;

public class CustomGridLayoutManager extends GridLayoutManager {
	public CustomGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		// Adapter item counts up to 8 give one row and counts above 8 give two. For example, 10
		// items of measured height 120 give a height of 240, and the width is the size taken from
		// widthSpec.
		if (getChildCount() > 0) {
			try {
				View firstItemView = recycler.getViewForPosition(0);
				int rowCount = 1;
				if (getItemCount() > 8) {
					rowCount = 2;
				}
				if (firstItemView != null) {
					measureChild(firstItemView, widthSpec, heightSpec);
					int measuredWidth = View.MeasureSpec.getSize(widthSpec);
					int measuredHeight = firstItemView.getMeasuredHeight() * rowCount;
					setMeasuredDimension(measuredWidth, measuredHeight);
				}
			} catch (Exception e) {
				L.e(e.toString());
				super.onMeasure(recycler, state, widthSpec, heightSpec);
			}
		} else {
			super.onMeasure(recycler, state, widthSpec, heightSpec);
		}

	}
}
