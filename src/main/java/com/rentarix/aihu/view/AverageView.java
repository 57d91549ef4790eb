/*
 * Lays children out in a grid of equal-width columns, filling row by row. onMeasure gives every
 * child the same exact width and, when square, the same height. onLayout then places each child by
 * its index, using the tallest measured child as the row pitch. Both passes use the same 4 dp gap.
 */
package com.rentarix.aihu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Grid of views in equal columns, row by row; with isSquare each cell is as high as it is wide.
 */
public class AverageView extends ViewGroup {
	private int mColumns = 1;
	private boolean mSquare;

	public AverageView(Context context) {
		this(context, null);
	}

	public AverageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViews(List<View> views, int columns, boolean isSquare) {
		// Zero or negative column counts become 1, so measure and layout never divide by zero.
		mColumns = Math.max(1, columns);
		mSquare = isSquare;
		removeAllViews();
		for (View v : views) {
			addView(v);
		}
	}

	private int gap() {
		return (int) (4 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// For example, a width of 328 px with no padding, 3 columns and an 8 px gap (density 2)
		// gives (328 - 16) / 3 = 104 px per cell.
		int cell = (width - getPaddingLeft() - getPaddingRight() - gap() * (mColumns - 1)) / mColumns;
		int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(cell, 0), MeasureSpec.EXACTLY);
		int rowH = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(cellSpec, mSquare ? cellSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			rowH = Math.max(rowH, child.getMeasuredHeight());
		}
		// Ceiling division: 7 children in 3 columns make 3 rows.
		int rows = (getChildCount() + mColumns - 1) / mColumns;
		int height = rows == 0 ? 0 : rows * rowH + (rows - 1) * gap();
		setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int rowH = 0;
		for (int i = 0; i < getChildCount(); i++) {
			rowH = Math.max(rowH, getChildAt(i).getMeasuredHeight());
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int x = getPaddingLeft() + (i % mColumns) * (w + gap());
			int y = getPaddingTop() + (i / mColumns) * (rowH + gap());
			child.layout(x, y, x + w, y + h);
		}
	}
}
