/*
 * GridView that reports the full height of all its rows rather than a scrolling window.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 高度展开以显示全部条目的GridView
 * 
 */
public class CaseGridView extends GridView {
	public CaseGridView(Context context) {
		super(context);
	}

	public CaseGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's 30 size bits hold, so AT_MOST
		// with it lets the grid take all the height its rows need.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
